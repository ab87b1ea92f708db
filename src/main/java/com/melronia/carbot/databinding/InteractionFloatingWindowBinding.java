/*
 * Gives typed, non-null access to the views of the interaction_floating_window layout. Both
 * inflate overloads create the view tree and end in bind. bind looks up each child by id once and
 * either returns an instance holding all of them or throws, so a constructed binding never carries
 * a null view. The root has to be a ConstraintLayout, and floatingLayout is that same root rather
 * than a separate child. Callers read the public final fields after construction and reach the top
 * view through getRoot().
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.ResizableImageView;

public final class InteractionFloatingWindowBinding implements ViewBinding {
  /**
   * Returned by getRoot() and identical to floatingLayout, since bind passes the same root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ResizableImageView floatingBg;

  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final TextView textWakeTip;

  @NonNull
  public final ConstraintLayout wakeBottomLayout;

  @NonNull
  public final ImageView wakeIcon;

  @NonNull
  public final ConstraintLayout wakeLayout;

  /**
   * The four loading images are separate fields with separate lookups. bind checks them in number
   * order, so when several are absent the error names the lowest-numbered one.
   */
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

  @NonNull
  public final TextView wakeStatus;

  @NonNull
  public final TextView wakeTip;

  @NonNull
  public final TextView wakeTry;

  /**
   * Private: bind is the way in, and it has already null-checked every argument before calling
   * here.
   */
  private InteractionFloatingWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ResizableImageView floatingBg, @NonNull ConstraintLayout floatingLayout,
      @NonNull TextView textWakeTip, @NonNull ConstraintLayout wakeBottomLayout,
      @NonNull ImageView wakeIcon, @NonNull ConstraintLayout wakeLayout,
      @NonNull ImageView wakeLoading1, @NonNull ImageView wakeLoading2,
      @NonNull ImageView wakeLoading3, @NonNull ImageView wakeLoading4,
      @NonNull LinearLayout wakeLoadingLayout, @NonNull TextView wakeStatus,
      @NonNull TextView wakeTip, @NonNull TextView wakeTry) {
    this.rootView = rootView;
    this.floatingBg = floatingBg;
    this.floatingLayout = floatingLayout;
    this.textWakeTip = textWakeTip;
    this.wakeBottomLayout = wakeBottomLayout;
    this.wakeIcon = wakeIcon;
    this.wakeLayout = wakeLayout;
    this.wakeLoading1 = wakeLoading1;
    this.wakeLoading2 = wakeLoading2;
    this.wakeLoading3 = wakeLoading3;
    this.wakeLoading4 = wakeLoading4;
    this.wakeLoadingLayout = wakeLoadingLayout;
    this.wakeStatus = wakeStatus;
    this.wakeTip = wakeTip;
    this.wakeTry = wakeTry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractionFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root is inflated without a parent and layout parameters
    // that depend on one are not generated for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InteractionFloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because then it would return the parent instead of
    // the new root. The root is instead added by hand, so bind always receives the layout's own
    // top view. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.interaction_floating_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InteractionFloatingWindowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in a fixed order and leave at the first null via break, so only one absent view
    // is reported even when several are missing. Reaching the return means all were found.
    missingId: {
      id = R.id.floating_bg;
      // findViewById checks rootView itself and then its descendants, so an id placed on the root
      // would also match.
      ResizableImageView floatingBg = rootView.findViewById(id);
      if (floatingBg == null) {
        break missingId;
      }

      // No lookup for floatingLayout: the root is cast directly. This throws ClassCastException
      // for a root that is not a ConstraintLayout, but only after floating_bg was found.
      ConstraintLayout floatingLayout = (ConstraintLayout) rootView;

      id = R.id.text_wake_tip;
      TextView textWakeTip = rootView.findViewById(id);
      if (textWakeTip == null) {
        break missingId;
      }

      id = R.id.wake_bottom_layout;
      ConstraintLayout wakeBottomLayout = rootView.findViewById(id);
      if (wakeBottomLayout == null) {
        break missingId;
      }

      id = R.id.wake_icon;
      ImageView wakeIcon = rootView.findViewById(id);
      if (wakeIcon == null) {
        break missingId;
      }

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

      id = R.id.wake_status;
      TextView wakeStatus = rootView.findViewById(id);
      if (wakeStatus == null) {
        break missingId;
      }

      id = R.id.wake_tip;
      TextView wakeTip = rootView.findViewById(id);
      if (wakeTip == null) {
        break missingId;
      }

      id = R.id.wake_try;
      TextView wakeTry = rootView.findViewById(id);
      if (wakeTry == null) {
        break missingId;
      }

      return new InteractionFloatingWindowBinding((ConstraintLayout) rootView, floatingBg,
          floatingLayout, textWakeTip, wakeBottomLayout, wakeIcon, wakeLayout, wakeLoading1,
          wakeLoading2, wakeLoading3, wakeLoading4, wakeLoadingLayout, wakeStatus, wakeTip, wakeTry);
    }
    // getResourceName returns the package:type/entry form. For example, if only wake_try is
    // absent, id still equals R.id.wake_try here and the message ends in id/wake_try.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
