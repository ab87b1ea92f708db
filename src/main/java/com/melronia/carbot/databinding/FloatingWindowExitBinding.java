/*
 * Inflates or wraps the floating_window_exit layout and keeps typed references to its
 * ConstraintLayout root, an ImageView, a TextView and a plain View. Both inflate overloads end in
 * bind, which needs all three ids present and otherwise throws a NullPointerException naming the
 * first one missing.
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

public final class FloatingWindowExitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView textView41;

  /**
   * Typed as plain View, so any widget with the id view1 satisfies the lookup, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View view1;

  private FloatingWindowExitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView15, @NonNull TextView textView41, @NonNull View view1) {
    this.rootView = rootView;
    this.imageView15 = imageView15;
    this.textView41 = textView41;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWindowExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_window_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowExitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Unlike FloatingWindowBinding, this lookup starts at imageView15 and has no imageView or
      // textView to find, so a tree lacking only those two ids still binds.
      id = R.id.imageView15;
      ImageView imageView15 = rootView.findViewById(id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = rootView.findViewById(id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type throws ClassCastException.
      return new FloatingWindowExitBinding((ConstraintLayout) rootView, imageView15, textView41,
          view1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
