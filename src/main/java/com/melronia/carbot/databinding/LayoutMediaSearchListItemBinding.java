/*
 * Inflates layout_media_search_list_item and keeps typed references to its RelativeLayout root and
 * seven children: a plain View, one ImageView, two LinearLayouts and three TextViews. bind
 * resolves them in the order the fields are declared and returns a binding only when all seven are
 * present, so a holder can use any field without a null check. inflate(inflater) produces a
 * detached tree, while the three-argument form can also add it to a parent before binding.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutMediaSearchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * divider is typed only as View, so subclass methods need a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgPlaying;

  @NonNull
  public final LinearLayout lin;

  @NonNull
  public final LinearLayout linIcons;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textNum;

  @NonNull
  public final TextView textSinger;

  private LayoutMediaSearchListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View divider, @NonNull ImageView imgPlaying, @NonNull LinearLayout lin,
      @NonNull LinearLayout linIcons, @NonNull TextView textName, @NonNull TextView textNum,
      @NonNull TextView textSinger) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgPlaying = imgPlaying;
    this.lin = lin;
    this.linIcons = linIcons;
    this.textName = textName;
    this.textNum = textNum;
    this.textSinger = textSinger;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_media_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaSearchListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_playing;
      ImageView imgPlaying = rootView.findViewById(id);
      if (imgPlaying == null) {
        break missingId;
      }

      id = R.id.lin;
      LinearLayout lin = rootView.findViewById(id);
      if (lin == null) {
        break missingId;
      }

      // lin and lin_icons are separate ids looked up one after the other. A layout that has lin
      // but not lin_icons fails at this step, with lin_icons in the message.
      id = R.id.lin_icons;
      LinearLayout linIcons = rootView.findViewById(id);
      if (linIcons == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_num;
      TextView textNum = rootView.findViewById(id);
      if (textNum == null) {
        break missingId;
      }

      id = R.id.text_singer;
      TextView textSinger = rootView.findViewById(id);
      if (textSinger == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutMediaSearchListItemBinding((RelativeLayout) rootView, divider, imgPlaying,
          lin, linIcons, textName, textNum, textSinger);
    }
    // getResourceName returns package:type/entry, so the message ends in something like
    // id/lin_icons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
