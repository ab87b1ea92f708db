/*
 * Gives typed, non-null access to the interaction_prepare_floating layout: its ConstraintLayout
 * root, the wake_layout container and a LinearLayout row with four images. inflate builds the tree
 * and hands the top view to bind. bind first casts the root, then looks up the six children by id
 * in a fixed order, and either returns a binding holding them all or throws naming the first
 * absent id. floatingLayout and getRoot() return the same object.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class InteractionPrepareFloatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself; bind never searches for it by id.
   */
  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final ConstraintLayout wakeLayout;

  @NonNull
  public final ImageView wakeLoading1;

  @NonNull
  public final ImageView wakeLoading2;

  @NonNull
  public final ImageView wakeLoading3;

  @NonNull
  public final ImageView wakeLoading4;

  @NonNull
  public final LinearLayout wakeLoadingLayout;

  /**
   * Reached only from bind, after every argument has been null-checked.
   */
  private InteractionPrepareFloatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout floatingLayout, @NonNull ConstraintLayout wakeLayout,
      @NonNull ImageView wakeLoading1, @NonNull ImageView wakeLoading2,
      @NonNull ImageView wakeLoading3, @NonNull ImageView wakeLoading4,
      @NonNull LinearLayout wakeLoadingLayout) {
    this.rootView = rootView;
    this.floatingLayout = floatingLayout;
    this.wakeLayout = wakeLayout;
    this.wakeLoading1 = wakeLoading1;
    this.wakeLoading2 = wakeLoading2;
    this.wakeLoading3 = wakeLoading3;
    this.wakeLoading4 = wakeLoading4;
    this.wakeLoadingLayout = wakeLoadingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractionPrepareFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteractionPrepareFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the new root and not the parent. With
    // attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.interaction_prepare_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractionPrepareFloatingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every id is present.
      ConstraintLayout floatingLayout = (ConstraintLayout) rootView;

      id = R.id.wake_layout;
      ConstraintLayout wakeLayout = rootView.findViewById(id);
      if (wakeLayout == null) {
        break missingId;
      }

      id = R.id.wake_loading1;
      ImageView wakeLoading1 = rootView.findViewById(id);
      if (wakeLoading1 == null) {
        break missingId;
      }

      id = R.id.wake_loading2;
      ImageView wakeLoading2 = rootView.findViewById(id);
      if (wakeLoading2 == null) {
        break missingId;
      }

      id = R.id.wake_loading3;
      ImageView wakeLoading3 = rootView.findViewById(id);
      if (wakeLoading3 == null) {
        break missingId;
      }

      id = R.id.wake_loading4;
      ImageView wakeLoading4 = rootView.findViewById(id);
      if (wakeLoading4 == null) {
        break missingId;
      }

      id = R.id.wake_loading_layout;
      LinearLayout wakeLoadingLayout = rootView.findViewById(id);
      if (wakeLoadingLayout == null) {
        break missingId;
      }

      return new InteractionPrepareFloatingBinding((ConstraintLayout) rootView, floatingLayout,
          wakeLayout, wakeLoading1, wakeLoading2, wakeLoading3, wakeLoading4, wakeLoadingLayout);
    }
    // For example, if wake_loading3 is absent, the break leaves id at R.id.wake_loading3, and the
    // message carries that resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
