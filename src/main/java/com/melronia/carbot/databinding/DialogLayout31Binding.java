/*
 * Binds a dialog layout whose LinearLayout root also serves as dialogLayout, with one loading
 * image inside. inflate hands the inflated root to bind, which needs only the img_loading lookup
 * to succeed before it returns the binding.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayout31Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This refers to the same object as rootView, because bind fills it from the cast root and not
   * from a child lookup. Changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final ImageView imgLoading;

  private DialogLayout31Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialogLayout,
      @NonNull ImageView imgLoading) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.imgLoading = imgLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout31Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout31Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout3_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout31Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing img_loading can be reported.
      LinearLayout dialogLayout = (LinearLayout) rootView;

      ImageView imgLoading = rootView.findViewById(id = R.id.img_loading);
      if (imgLoading == null) {
        break missingId;
      }

      return new DialogLayout31Binding((LinearLayout) rootView, dialogLayout, imgLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
