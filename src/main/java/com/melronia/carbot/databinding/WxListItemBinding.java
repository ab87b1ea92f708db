/*
 * Holds typed references to the views of the wx_list_item layout, and builds them either by
 * inflating that layout or by looking up each required child in an existing root. bind looks the
 * ids up in a fixed order and stops at the first one that is missing, throwing a
 * NullPointerException that names that id's resource. The root must itself be a RelativeLayout,
 * and it fills both rootView and itemLayout.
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

public final class WxListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView textNum;

  private WxListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView image, @NonNull RelativeLayout itemLayout, @NonNull TextView name,
      @NonNull TextView textNum) {
    this.rootView = rootView;
    this.divider = divider;
    this.image = image;
    this.itemLayout = itemLayout;
    this.name = name;
    this.textNum = textNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards, so bind gets
    // the same root whatever the flag is; passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.wx_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxListItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each break leaves id holding the lookup that failed, and the code after the
    // block turns that id into the error message.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // itemLayout has no lookup of its own; it is the root cast, so a root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view error.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.text_num;
      TextView textNum = rootView.findViewById(id);
      if (textNum == null) {
        break missingId;
      }

      return new WxListItemBinding((RelativeLayout) rootView, divider, image, itemLayout, name,
          textNum);
    }
    // Reached only through a break, so id is the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
