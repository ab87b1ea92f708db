/*
 * Binds the connect help layout: the inflate methods build the view tree and hand it to bind. bind
 * checks eight child views in order, then wraps them with the ConstraintLayout root. The first
 * absent id stops the lookups and is reported by name in a NullPointerException.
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

public final class ActivityConnectHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView permission;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView7;

  /**
   * Private, so every instance comes from bind after all eight views were found.
   */
  private ActivityConnectHelpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView imageView7, @NonNull TextView permission, @NonNull TextView textView11,
      @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.back = back;
    this.imageView7 = imageView7;
    this.permission = permission;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is this layout's root, not parent.
    // Attaching is done separately below, and only when asked.
    View root = inflater.inflate(R.layout.activity_connect_help, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to ConstraintLayout only after every lookup succeeds, so a root of another
   * class fails with ClassCastException, not the missing-view error.
   */
  @NonNull
  public static ActivityConnectHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return, so control reaches the error path with id still
    // set to the failed lookup.
    missingId: {
      id = R.id.back;
      // A view of another class under this id fails the assignment cast before the null check
      // runs.
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.permission;
      TextView permission = rootView.findViewById(id);
      if (permission == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      return new ActivityConnectHelpBinding((ConstraintLayout) rootView, back, imageView7,
          permission, textView11, textView12, textView13, textView14, textView7);
    }
    // id is the failing one; for example, if only textView12 is absent, the checks for back,
    // imageView7, permission and textView11 pass, and textView12 is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
