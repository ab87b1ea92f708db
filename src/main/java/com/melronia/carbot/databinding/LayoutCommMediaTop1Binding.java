/*
 * Inflates the layout_comm_media_top1 resource and keeps typed references to its ConstraintLayout
 * root, a skinnable image button and two TextViews, so callers need no findViewById calls of their
 * own. Both inflate overloads end in bind, which looks up the three children by id in a fixed
 * order. It builds an instance only when all three are found, and otherwise throws naming the
 * first absent id. The fields are final and set once by the private constructor, so an instance
 * can only come from inflate or bind.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageButton;

public final class LayoutCommMediaTop1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinCompatImageButton btnBack;

  @NonNull
  public final TextView textFrom;

  @NonNull
  public final TextView textTitle;

  private LayoutCommMediaTop1Binding(@NonNull ConstraintLayout rootView,
      @NonNull SkinCompatImageButton btnBack, @NonNull TextView textFrom,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.textFrom = textFrom;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommMediaTop1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommMediaTop1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that parent, and false keeps
    // it from attaching, so both cases reach bind the same way.
    View root = inflater.inflate(R.layout.layout_comm_media_top1, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommMediaTop1Binding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.btn_back;
      SkinCompatImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.text_from;
      TextView textFrom = rootView.findViewById(id);
      if (textFrom == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // three ids resolve.
      return new LayoutCommMediaTop1Binding((ConstraintLayout) rootView, btnBack, textFrom,
          textTitle);
    }
    // id still holds the failing lookup, so if text_from is absent the message ends in
    // id/text_from, because getResourceName returns package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
