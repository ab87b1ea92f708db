/*
 * Inflates layout_fm_index_list_item and keeps typed references to its LinearLayout root, an
 * ImageView and a TextView. inflate passes the new view to bind, which resolves the two ids in
 * turn and throws naming the first one not found. The root itself is cast rather than looked up.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutFmIndexListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView textFmName;

  private LayoutFmIndexListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCover, @NonNull TextView textFmName) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.textFmName = textFmName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFmIndexListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFmIndexListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true the root is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fm_index_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFmIndexListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // If img_cover is absent, the text_fm_name lookup never runs, so a layout missing both
      // reports only img_cover.
      id = R.id.img_cover;
      ImageView imgCover = rootView.findViewById(id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.text_fm_name;
      TextView textFmName = rootView.findViewById(id);
      if (textFmName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutFmIndexListItemBinding((LinearLayout) rootView, imgCover, textFmName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
