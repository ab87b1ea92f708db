/*
 * Wraps the rdp_request_loading layout, a ConstraintLayout root with a ProgressBar, an ImageView
 * and three TextViews, as one object with a typed field for each. inflate produces the view tree
 * and passes the root to bind, which checks the five child ids in order and returns an instance
 * only when every one is found; otherwise it throws NullPointerException naming the first absent
 * id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class RdpRequestLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView rdpLoadingGif;

  @NonNull
  public final TextView textSwitchAccount;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView timeCount;

  /**
   * Private, so the only path to an instance is bind, after each argument has been checked against
   * null.
   */
  private RdpRequestLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progress, @NonNull ImageView rdpLoadingGif,
      @NonNull TextView textSwitchAccount, @NonNull TextView textView9,
      @NonNull TextView timeCount) {
    this.rootView = rootView;
    this.progress = progress;
    this.rdpLoadingGif = rdpLoadingGif;
    this.textSwitchAccount = textSwitchAccount;
    this.textView9 = textView9;
    this.timeCount = timeCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RdpRequestLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout params during inflation; attaching is left to the explicit
   * addView below, so it happens once and only when asked.
   */
  @NonNull
  public static RdpRequestLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rdp_request_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdpRequestLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.progress;
      // findViewById is generic, so a view with this id but of a class other than ProgressBar
      // fails with ClassCastException at this assignment, not with the missing-view error.
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rdp_loading_gif;
      ImageView rdpLoadingGif = rootView.findViewById(id);
      if (rdpLoadingGif == null) {
        break missingId;
      }

      id = R.id.text_switch_account;
      TextView textSwitchAccount = rootView.findViewById(id);
      if (textSwitchAccount == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.time_count;
      TextView timeCount = rootView.findViewById(id);
      if (timeCount == null) {
        break missingId;
      }

      return new RdpRequestLoadingBinding((ConstraintLayout) rootView, progress, rdpLoadingGif,
          textSwitchAccount, textView9, timeCount);
    }
    // If text_switch_account is absent, id still holds its value here because each assignment to
    // id comes before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
