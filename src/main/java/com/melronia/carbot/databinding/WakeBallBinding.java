/*
 * Wraps the wake_ball layout, a ConstraintLayout root with ImageViews, one TextView and four
 * ResizableImageView layers, as one object with a typed field for each. inflate builds the view
 * tree and passes its root to bind, which looks up each child id in field order and returns an
 * instance only when all are found. floatingLayout is the root itself rather than a looked-up
 * child, so it is the same object getRoot returns.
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
import com.melronia.carbot.view.ResizableImageView;

public final class WakeBallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView eye1;

  @NonNull
  public final ImageView eye2;

  /**
   * Holds the same view as rootView, since bind assigns it from the root without a lookup.
   */
  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final TextView textWakeClick;

  @NonNull
  public final ResizableImageView wakeBg;

  @NonNull
  public final ResizableImageView wakeBg1;

  @NonNull
  public final ResizableImageView wakeBg2;

  @NonNull
  public final ResizableImageView wakeBgBlack;

  @NonNull
  public final ImageView wakeIcon;

  private WakeBallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView eye1,
      @NonNull ImageView eye2, @NonNull ConstraintLayout floatingLayout,
      @NonNull TextView textWakeClick, @NonNull ResizableImageView wakeBg,
      @NonNull ResizableImageView wakeBg1, @NonNull ResizableImageView wakeBg2,
      @NonNull ResizableImageView wakeBgBlack, @NonNull ImageView wakeIcon) {
    this.rootView = rootView;
    this.eye1 = eye1;
    this.eye2 = eye2;
    this.floatingLayout = floatingLayout;
    this.textWakeClick = textWakeClick;
    this.wakeBg = wakeBg;
    this.wakeBg1 = wakeBg1;
    this.wakeBg2 = wakeBg2;
    this.wakeBgBlack = wakeBgBlack;
    this.wakeIcon = wakeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WakeBallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is inflated detached and with no layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WakeBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during inflation, while attaching waits for the explicit
    // addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.wake_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WakeBallBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.eye1;
      ImageView eye1 = rootView.findViewById(id);
      if (eye1 == null) {
        break missingId;
      }

      id = R.id.eye2;
      ImageView eye2 = rootView.findViewById(id);
      if (eye2 == null) {
        break missingId;
      }

      // The cast runs after eye1 and eye2 are found but before text_wake_click is checked, so a
      // root that is not a ConstraintLayout throws ClassCastException here even when
      // text_wake_click is also missing.
      ConstraintLayout floatingLayout = (ConstraintLayout) rootView;

      id = R.id.text_wake_click;
      TextView textWakeClick = rootView.findViewById(id);
      if (textWakeClick == null) {
        break missingId;
      }

      id = R.id.wake_bg;
      ResizableImageView wakeBg = rootView.findViewById(id);
      if (wakeBg == null) {
        break missingId;
      }

      id = R.id.wake_bg1;
      ResizableImageView wakeBg1 = rootView.findViewById(id);
      if (wakeBg1 == null) {
        break missingId;
      }

      id = R.id.wake_bg2;
      ResizableImageView wakeBg2 = rootView.findViewById(id);
      if (wakeBg2 == null) {
        break missingId;
      }

      id = R.id.wake_bg_black;
      ResizableImageView wakeBgBlack = rootView.findViewById(id);
      if (wakeBgBlack == null) {
        break missingId;
      }

      id = R.id.wake_icon;
      ImageView wakeIcon = rootView.findViewById(id);
      if (wakeIcon == null) {
        break missingId;
      }

      // rootView and floatingLayout receive the same object, so changes through either field reach
      // one view.
      return new WakeBallBinding((ConstraintLayout) rootView, eye1, eye2, floatingLayout,
          textWakeClick, wakeBg, wakeBg1, wakeBg2, wakeBgBlack, wakeIcon);
    }
    // Example: if wake_bg1 is missing, the block breaks after wake_bg is found, id holds
    // R.id.wake_bg1, and the message ends with the entry name wake_bg1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
