/*
 * Binds the activity_call_confirm layout to typed fields, several of them SkinCompat widget
 * classes from the skin.support.widget package, and follows the same flow as the other bindings.
 * inflate produces the view tree, and bind looks up every id under it and either returns a fully
 * populated instance or throws at the first id it could not find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatTextView;

public final class ActivityCallConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SkinCompatImageView, so bind requires that class or a subclass at R.id.back; a plain
   * ImageView there would fail the cast during lookup.
   */
  @NonNull
  public final SkinCompatImageView back;

  @NonNull
  public final Button cancel;

  /**
   * Plain View: any widget class at R.id.divider passes bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final SkinCompatTextView title;

  private ActivityCallConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinCompatImageView back, @NonNull Button cancel, @NonNull View divider,
      @NonNull LinearLayout linearLayout, @NonNull TextView name, @NonNull TextView number,
      @NonNull SkinCompatTextView title) {
    this.rootView = rootView;
    this.back = back;
    this.cancel = cancel;
    this.divider = divider;
    this.linearLayout = linearLayout;
    this.name = name;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but not attached; attachment happens only
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_call_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding that
    // lookup's id, so later views are never searched.
    missingId: {
      id = R.id.back;
      SkinCompatImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      SkinCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Every lookup succeeded; the root is cast to ConstraintLayout, which must match the
      // layout's root class.
      return new ActivityCallConfirmBinding((ConstraintLayout) rootView, back, cancel, divider,
          linearLayout, name, number, title);
    }
    // Builds the message from the resource entry name of the missing id rather than its raw
    // integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
