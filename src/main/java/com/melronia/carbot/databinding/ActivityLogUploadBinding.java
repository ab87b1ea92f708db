/*
 * Binds the activity_log_upload layout, a ConstraintLayout root whose only referenced child is an
 * included layout bound as DialogLayout9Binding. bind finds the include's root by the dialog id
 * and delegates to DialogLayout9Binding.bind for its inner views. As a result, this class exposes
 * those views only through the nested dialog field.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityLogUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogLayout9Binding dialog;

  private ActivityLogUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogLayout9Binding dialog) {
    this.rootView = rootView;
    this.dialog = dialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true throws at addView below.
    View root = inflater.inflate(R.layout.activity_log_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogUploadBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      // This is the single lookup, so an absent dialog view is the only failure this method
      // reports itself.
      id = R.id.dialog;
      View dialog = rootView.findViewById(id);
      if (dialog == null) {
        break missingId;
      }
      // Receives the included layout's root, so the nested binding searches only within that
      // subtree.
      DialogLayout9Binding binding_dialog = DialogLayout9Binding.bind(dialog);

      return new ActivityLogUploadBinding((ConstraintLayout) rootView, binding_dialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
