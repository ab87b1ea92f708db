/*
 * Inflates layout_custom_page_list_item and keeps typed references to its RelativeLayout root and
 * eight children: a plain View, two ImageViews, two LinearLayouts and three TextViews. bind checks
 * the ids in the same order as the fields are declared. It constructs the binding only when all
 * eight resolve, so a caller holding an instance can use any field without a null check. Both
 * inflate overloads reach bind, and the second can add the root to a parent first.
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

public final class LayoutCustomPageListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * divider is typed only as View, so subclass methods need a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView imgRemove;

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

  private LayoutCustomPageListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView imgLike, @NonNull ImageView imgRemove, @NonNull LinearLayout lin,
      @NonNull LinearLayout linIcons, @NonNull TextView textName, @NonNull TextView textNum,
      @NonNull TextView textSinger) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgLike = imgLike;
    this.imgRemove = imgRemove;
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
  public static LayoutCustomPageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomPageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attach is false here, and when attachToParent
    // is true the addView below attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_page_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomPageListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so an early exit leaves id naming the view that
      // failed. For example, if img_like and text_num are both absent, only img_like is reported,
      // because the lookups stop there.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_like;
      ImageView imgLike = rootView.findViewById(id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.img_remove;
      ImageView imgRemove = rootView.findViewById(id);
      if (imgRemove == null) {
        break missingId;
      }

      id = R.id.lin;
      LinearLayout lin = rootView.findViewById(id);
      if (lin == null) {
        break missingId;
      }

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
      return new LayoutCustomPageListItemBinding((RelativeLayout) rootView, divider, imgLike,
          imgRemove, lin, linIcons, textName, textNum, textSinger);
    }
    // getResourceName returns package:type/entry, so the message ends in something like
    // id/img_like.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
