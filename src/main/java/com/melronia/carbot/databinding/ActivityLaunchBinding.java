/*
 * Binds the activity_launch layout, whose RelativeLayout root holds an ImageView, a ProgressBar
 * and an included overlay that gets its own LayoutRequestOverlayBinding. bind checks the three
 * child ids in turn and hands the overlay's root view to the nested binding's bind. It then reuses
 * the root itself as relRoot, so getRoot() and relRoot are the same object.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LayoutRequestOverlayBinding relAuth;

  @NonNull
  public final RelativeLayout relRoot;

  private ActivityLaunchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBg,
      @NonNull ProgressBar progress, @NonNull LayoutRequestOverlayBinding relAuth,
      @NonNull RelativeLayout relRoot) {
    this.rootView = rootView;
    this.imgBg = imgBg;
    this.progress = progress;
    this.relAuth = relAuth;
    this.relRoot = relRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation; with attachToParent true, a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.img_bg;
      ImageView imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rel_auth;
      View relAuth = rootView.findViewById(id);
      if (relAuth == null) {
        break missingId;
      }
      // The included layout is bound from its own root view, so its child views are resolved
      // inside the overlay rather than across the whole launch layout.
      LayoutRequestOverlayBinding binding_relAuth = LayoutRequestOverlayBinding.bind(relAuth);

      // No lookup happens here, so this step cannot break out. The cast requires the root to be a
      // RelativeLayout.
      RelativeLayout relRoot = (RelativeLayout) rootView;

      return new ActivityLaunchBinding((RelativeLayout) rootView, imgBg, progress, binding_relAuth,
          relRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
