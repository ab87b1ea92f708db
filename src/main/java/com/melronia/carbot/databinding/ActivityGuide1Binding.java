/*
 * Binds the first guide layout, whose thirteen child views are mostly images plus two text views.
 * The inflate methods build the tree and pass it to bind. bind finds every view in order and then
 * wraps them with the ConstraintLayout root; the first absent id stops it with a
 * NullPointerException naming that id. The ids eye1, eye2, wake_icon, circle1, circle2, circle3
 * and skip also appear in other bindings, but each lookup is limited to its own rootView subtree,
 * so each binding finds only its own views.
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

public final class ActivityGuide1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ball1;

  @NonNull
  public final ImageView ball2;

  @NonNull
  public final ImageView ball3;

  @NonNull
  public final ImageView circle1;

  @NonNull
  public final ImageView circle2;

  @NonNull
  public final ImageView circle3;

  @NonNull
  public final ImageView eye1;

  @NonNull
  public final ImageView eye2;

  @NonNull
  public final ImageView imageView28;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final ImageView wakeIcon;

  @NonNull
  public final ImageView wakeTip;

  /**
   * Only bind calls this, once all thirteen lookups have returned views.
   */
  private ActivityGuide1Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ball1,
      @NonNull ImageView ball2, @NonNull ImageView ball3, @NonNull ImageView circle1,
      @NonNull ImageView circle2, @NonNull ImageView circle3, @NonNull ImageView eye1,
      @NonNull ImageView eye2, @NonNull ImageView imageView28, @NonNull TextView skip,
      @NonNull TextView textView22, @NonNull ImageView wakeIcon, @NonNull ImageView wakeTip) {
    this.rootView = rootView;
    this.ball1 = ball1;
    this.ball2 = ball2;
    this.ball3 = ball3;
    this.circle1 = circle1;
    this.circle2 = circle2;
    this.circle3 = circle3;
    this.eye1 = eye1;
    this.eye2 = eye2;
    this.imageView28 = imageView28;
    this.skip = skip;
    this.textView22 = textView22;
    this.wakeIcon = wakeIcon;
    this.wakeTip = wakeTip;
  }

  /**
   * Returns the root given to bind; all other fields hold views inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuide1Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached, and root layout parameters are not taken from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is always the layout's own root view. When attachToParent
    // is true, parent is required and receives root through addView.
    View root = inflater.inflate(R.layout.activity_guide1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that holds every id but is not a ConstraintLayout passes all checks and then fails the
   * cast at construction with ClassCastException.
   */
  @NonNull
  public static ActivityGuide1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The break sends control past the return to the error path, with id naming the failed view.
    missingId: {
      id = R.id.ball1;
      // The assignment casts the found view to ImageView, so a different view class under ball1
      // throws ClassCastException before the null check.
      ImageView ball1 = rootView.findViewById(id);
      if (ball1 == null) {
        break missingId;
      }

      id = R.id.ball2;
      ImageView ball2 = rootView.findViewById(id);
      if (ball2 == null) {
        break missingId;
      }

      id = R.id.ball3;
      ImageView ball3 = rootView.findViewById(id);
      if (ball3 == null) {
        break missingId;
      }

      id = R.id.circle1;
      ImageView circle1 = rootView.findViewById(id);
      if (circle1 == null) {
        break missingId;
      }

      id = R.id.circle2;
      ImageView circle2 = rootView.findViewById(id);
      if (circle2 == null) {
        break missingId;
      }

      id = R.id.circle3;
      ImageView circle3 = rootView.findViewById(id);
      if (circle3 == null) {
        break missingId;
      }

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

      id = R.id.imageView28;
      ImageView imageView28 = rootView.findViewById(id);
      if (imageView28 == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.wake_icon;
      ImageView wakeIcon = rootView.findViewById(id);
      if (wakeIcon == null) {
        break missingId;
      }

      id = R.id.wake_tip;
      ImageView wakeTip = rootView.findViewById(id);
      if (wakeTip == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new ActivityGuide1Binding((ConstraintLayout) rootView, ball1, ball2, ball3, circle1,
          circle2, circle3, eye1, eye2, imageView28, skip, textView22, wakeIcon, wakeTip);
    }
    // id names only the first missing view; for example, if both skip and wake_tip are absent,
    // only skip is reported, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
