/*
 * Holds the views of the auto-run check layout: a ConstraintLayout root with one image and two
 * text views. inflate builds the layout and hands its root to bind. bind resolves the three
 * children by ID in a fixed order and returns the binding only when it finds every one of them.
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

public final class CheckAutoRunBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView19;

  private CheckAutoRunBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView8,
      @NonNull TextView textView15, @NonNull TextView textView19) {
    this.rootView = rootView;
    this.imageView8 = imageView8;
    this.textView15 = textView15;
    this.textView19 = textView19;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckAutoRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckAutoRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the returned root as the
    // inflated layout rather than the parent, which bind needs for its lookups and its cast.
    View root = inflater.inflate(R.layout.check_auto_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckAutoRunBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id set to that view's ID, so the exception
    // reports the first missing view. For example, if imageView8 is found but textView15 is not,
    // the message carries textView15's resource name.
    missingId: {
      ImageView imageView8 = rootView.findViewById(id = R.id.imageView8);
      if (imageView8 == null) {
        break missingId;
      }

      TextView textView15 = rootView.findViewById(id = R.id.textView15);
      if (textView15 == null) {
        break missingId;
      }

      TextView textView19 = rootView.findViewById(id = R.id.textView19);
      if (textView19 == null) {
        break missingId;
      }

      return new CheckAutoRunBinding((ConstraintLayout) rootView, imageView8, textView15,
          textView19);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
