/*
 * Wraps the activity_guide3 layout, whose root is a ConstraintLayout holding four TextViews, in an
 * object with one final field per view. Callers either inflate the layout through one of the
 * inflate overloads or hand an already inflated tree to bind. Both routes end in bind, which looks
 * up each view by id and fails fast with a NullPointerException naming the first id it cannot
 * find. Once built, the binding never changes its references.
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

public final class ActivityGuide3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView63;

  @NonNull
  public final TextView tip;

  private ActivityGuide3Binding(@NonNull ConstraintLayout rootView, @NonNull TextView skip,
      @NonNull TextView textView21, @NonNull TextView textView63, @NonNull TextView tip) {
    this.rootView = rootView;
    this.skip = skip;
    this.textView21 = textView21;
    this.textView63 = textView63;
    this.tip = tip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuide3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuide3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step, so the inflater returns the new layout root rather than the parent,
    // and that root is what gets bound. With attachToParent true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_guide3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuide3Binding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView63;
      TextView textView63 = rootView.findViewById(id);
      if (textView63 == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = rootView.findViewById(id);
      if (tip == null) {
        break missingId;
      }

      return new ActivityGuide3Binding((ConstraintLayout) rootView, skip, textView21, textView63,
          tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
