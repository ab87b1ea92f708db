/*
 * Inflates layout_pop_media_notify and keeps typed references to its RelativeLayout root and six
 * children: two ImageViews, a nested RelativeLayout and three TextViews. bind resolves the six ids
 * in a fixed order and throws with the first one not found. Only then does it cast the root and
 * construct the binding. Callers reach the tree via getRoot and the children via the public final
 * fields, set once in the constructor.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutPopMediaNotifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView imgBg;

  /**
   * The view under lin_wrapper is assigned to a RelativeLayout variable in bind, so a view of
   * another type with that id makes bind throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout linWrapper;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView singer;

  @NonNull
  public final TextView text;

  private LayoutPopMediaNotifyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img,
      @NonNull ImageView imgBg, @NonNull RelativeLayout linWrapper, @NonNull TextView name,
      @NonNull TextView singer, @NonNull TextView text) {
    this.rootView = rootView;
    this.img = img;
    this.imgBg = imgBg;
    this.linWrapper = linWrapper;
    this.name = name;
    this.singer = singer;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopMediaNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopMediaNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_pop_media_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopMediaNotifyBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.lin_wrapper;
      RelativeLayout linWrapper = rootView.findViewById(id);
      if (linWrapper == null) {
        break missingId;
      }

      // name, singer and text are three distinct ids, each checked in turn. If name is absent,
      // neither singer nor text is looked up.
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.singer;
      TextView singer = rootView.findViewById(id);
      if (singer == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutPopMediaNotifyBinding((RelativeLayout) rootView, img, imgBg, linWrapper,
          name, singer, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
