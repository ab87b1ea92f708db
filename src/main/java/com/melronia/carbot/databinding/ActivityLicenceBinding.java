/*
 * Gives the activity_licence screen typed access to a WebView, a RelativeLayout, two TextViews,
 * and a plain View named line, all under a LinearLayout root. Both inflate overloads end in bind,
 * which resolves the five ids from the root down and returns a binding only when every one is
 * found. The first absent id is named in a NullPointerException.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityLicenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commTextTopBack;

  @NonNull
  public final TextView commTextTopCenter;

  /**
   * Typed as a plain View, so any view class carrying the line id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final WebView webView;

  private ActivityLicenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commTextTopBack, @NonNull TextView commTextTopCenter, @NonNull View line,
      @NonNull RelativeLayout toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.commTextTopBack = commTextTopBack;
    this.commTextTopCenter = commTextTopCenter;
    this.line = line;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_licence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenceBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // Each id is recorded before its search. If web_view is absent, the four earlier lookups
    // succeed and the break leaves id holding R.id.web_view for the message.
    missingId: {
      id = R.id.comm_text_top_back;
      TextView commTextTopBack = rootView.findViewById(id);
      if (commTextTopBack == null) {
        break missingId;
      }

      id = R.id.comm_text_top_center;
      TextView commTextTopCenter = rootView.findViewById(id);
      if (commTextTopCenter == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
      return new ActivityLicenceBinding((LinearLayout) rootView, commTextTopBack, commTextTopCenter,
          line, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
