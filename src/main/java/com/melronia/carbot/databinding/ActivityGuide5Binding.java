/*
 * Holds direct references to the views of the activity_guide5 layout: two Switch widgets, two
 * nested ConstraintLayouts, two ImageViews, and three TextViews besides skip. Both inflate
 * overloads funnel into bind, so inflating and binding an existing tree share one lookup path.
 * bind searches the root for ten ids in order and builds the binding only when every one resolves.
 * Otherwise it throws a NullPointerException whose message names the first absent id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityGuide5Binding implements ViewBinding {
  /**
   * The inflated root. It is kept private, exposed through getRoot, and is the same object bind
   * received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch buttonWake;

  @NonNull
  public final ConstraintLayout constraintLayout10;

  @NonNull
  public final ConstraintLayout constraintLayout11;

  @NonNull
  public final Switch gestureSwitch;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final ImageView tipImage;

  private ActivityGuide5Binding(@NonNull ConstraintLayout rootView, @NonNull Switch buttonWake,
      @NonNull ConstraintLayout constraintLayout10, @NonNull ConstraintLayout constraintLayout11,
      @NonNull Switch gestureSwitch, @NonNull ImageView next, @NonNull TextView skip,
      @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView66,
      @NonNull ImageView tipImage) {
    this.rootView = rootView;
    this.buttonWake = buttonWake;
    this.constraintLayout10 = constraintLayout10;
    this.constraintLayout11 = constraintLayout11;
    this.gestureSwitch = gestureSwitch;
    this.next = next;
    this.skip = skip;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView66 = textView66;
    this.tipImage = tipImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuide5Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuide5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the layout root itself.
    // Attaching is done by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_guide5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuide5Binding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // The block is left either by the return at its end or by a break, and only a break reaches
    // the throw after it. Lookup order matters only for which id gets reported when several are
    // absent. If both gesture_switch and tip_image are gone, gesture_switch is named, because it
    // is searched fourth and tip_image last.
    missingId: {
      id = R.id.button_wake;
      Switch buttonWake = rootView.findViewById(id);
      if (buttonWake == null) {
        break missingId;
      }

      id = R.id.constraintLayout10;
      ConstraintLayout constraintLayout10 = rootView.findViewById(id);
      if (constraintLayout10 == null) {
        break missingId;
      }

      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = rootView.findViewById(id);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.gesture_switch;
      Switch gestureSwitch = rootView.findViewById(id);
      if (gestureSwitch == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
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

      id = R.id.textView66;
      TextView textView66 = rootView.findViewById(id);
      if (textView66 == null) {
        break missingId;
      }

      id = R.id.tip_image;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      // All ten references are non-null at this point, matching the @NonNull fields.
      return new ActivityGuide5Binding((ConstraintLayout) rootView, buttonWake, constraintLayout10,
          constraintLayout11, gestureSwitch, next, skip, textView11, textView12, textView66,
          tipImage);
    }
    // For example, an absent tip_image yields "Missing required view with ID:
    // com.melronia.carbot:id/tip_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
