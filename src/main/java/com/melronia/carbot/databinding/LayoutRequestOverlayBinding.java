/*
 * Binds the request overlay layout: a RelativeLayout root holding a RecyclerView and three
 * TextViews, exposed as typed final fields. Both inflate overloads hand the inflated root to bind.
 * bind looks up each required child and builds the binding only when every lookup succeeds;
 * otherwise it throws, naming the first id it could not find. An instance holds only these
 * references, so it stays tied to the single view tree it was built from.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutRequestOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerImgIcon;

  @NonNull
  public final TextView textOpen;

  @NonNull
  public final TextView textSkip;

  @NonNull
  public final TextView textTitle;

  private LayoutRequestOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerImgIcon, @NonNull TextView textOpen,
      @NonNull TextView textSkip, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.recyclerImgIcon = recyclerImgIcon;
    this.textOpen = textOpen;
    this.textSkip = textSkip;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequestOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequestOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // but still return the layout's own root, which bind needs. The attach is then done by hand,
    // so attachToParent may be true only when parent is non-null.
    View root = inflater.inflate(R.layout.layout_request_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequestOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id holding
    // the view that was absent. For example, if text_open is missing, getResourceName yields a
    // name ending in "id/text_open". Only the first gap found in this order is reported.
    missingId: {
      id = R.id.recycler_img_icon;
      RecyclerView recyclerImgIcon = rootView.findViewById(id);
      if (recyclerImgIcon == null) {
        break missingId;
      }

      id = R.id.text_open;
      TextView textOpen = rootView.findViewById(id);
      if (textOpen == null) {
        break missingId;
      }

      id = R.id.text_skip;
      TextView textSkip = rootView.findViewById(id);
      if (textSkip == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout. If it is not, this cast throws
      // ClassCastException, and that happens only after all four children were found.
      return new LayoutRequestOverlayBinding((RelativeLayout) rootView, recyclerImgIcon, textOpen,
          textSkip, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
