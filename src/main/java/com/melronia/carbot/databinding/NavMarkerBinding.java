/*
 * Inflates or wraps the nav_marker layout, whose ConstraintLayout root holds a single TextView,
 * marker_num. inflate delegates to bind. bind returns an instance holding that TextView, or throws
 * a NullPointerException naming marker_num when the root has no such child.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class NavMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView markerNum;

  private NavMarkerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView markerNum) {
    this.rootView = rootView;
    this.markerNum = markerNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place the returned root into a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavMarkerBinding bind(@NonNull View rootView) {
    int id;
    // Only one id is checked, so on failure the message always names marker_num.
    missingId: {
      id = R.id.marker_num;
      TextView markerNum = (TextView) rootView.findViewById(id);
      if (markerNum == null) {
        break missingId;
      }

      return new NavMarkerBinding((ConstraintLayout) rootView, markerNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
