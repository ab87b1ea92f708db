/*
 * Inflates or wraps the floating_window layout and keeps typed references to its ConstraintLayout
 * root, two ImageViews and two TextViews. The no-parent inflate gives a root that is attached
 * nowhere and has no layout params from a parent, so the caller decides where to place it. bind
 * fills all four fields or throws a NullPointerException naming the first id it lacks.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class FloatingWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView41;

  private FloatingWindowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView15, @NonNull TextView textView, @NonNull TextView textView41) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView15 = imageView15;
    this.textView = textView;
    this.textView41 = textView41;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // imageView sorts before imageView15 and textView before textView41, so if a layout lacked
      // both imageView15 and textView41, the message would name imageView15.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = rootView.findViewById(id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.textView;
      // The cast to TextView is implicit in the assignment; a view with this id of an unrelated
      // type throws ClassCastException here rather than the missing-view exception.
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = rootView.findViewById(id);
      if (textView41 == null) {
        break missingId;
      }

      return new FloatingWindowBinding((ConstraintLayout) rootView, imageView, imageView15, textView,
          textView41);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
