/*
 * Builds a typed holder for the activity_guide4 layout under a ConstraintLayout root: two
 * ImageViews, two TextViews, five ResizableImageViews from the app's own view package, and a
 * tip_text TextView. inflate creates the tree from the layout resource and passes it to bind. bind
 * resolves all ten child views by id in a fixed order and either returns a fully populated binding
 * or throws. A root that is not a ConstraintLayout fails at the cast with a ClassCastException.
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

public final class ActivityGuide4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final ResizableImageView tip1;

  @NonNull
  public final ResizableImageView tip2;

  @NonNull
  public final ResizableImageView tip3;

  @NonNull
  public final ResizableImageView tip4;

  @NonNull
  public final ResizableImageView tip5;

  @NonNull
  public final TextView tipText;

  private ActivityGuide4Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowDown,
      @NonNull ImageView next, @NonNull TextView skip, @NonNull TextView textView21,
      @NonNull ResizableImageView tip1, @NonNull ResizableImageView tip2,
      @NonNull ResizableImageView tip3, @NonNull ResizableImageView tip4,
      @NonNull ResizableImageView tip5, @NonNull TextView tipText) {
    this.rootView = rootView;
    this.arrowDown = arrowDown;
    this.next = next;
    this.skip = skip;
    this.textView21 = textView21;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.tip4 = tip4;
    this.tip5 = tip5;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuide4Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is built without parent layout params and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuide4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide4, parent, false);
    // Attaching here rather than through the inflater keeps the returned root equal to the
    // inflated layout. A null parent with attachToParent true throws a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuide4Binding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // Each lookup stores its id in id before searching, so a break always leaves the id of the
    // view that was not found. For example, if tip1 is absent, the four lookups before it succeed,
    // id holds R.id.tip1, and tip2 through tip_text are never searched.
    missingId: {
      id = R.id.arrow_down;
      ImageView arrowDown = rootView.findViewById(id);
      if (arrowDown == null) {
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

      id = R.id.textView21;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.tip1;
      ResizableImageView tip1 = rootView.findViewById(id);
      if (tip1 == null) {
        break missingId;
      }

      id = R.id.tip2;
      ResizableImageView tip2 = rootView.findViewById(id);
      if (tip2 == null) {
        break missingId;
      }

      id = R.id.tip3;
      ResizableImageView tip3 = rootView.findViewById(id);
      if (tip3 == null) {
        break missingId;
      }

      id = R.id.tip4;
      ResizableImageView tip4 = rootView.findViewById(id);
      if (tip4 == null) {
        break missingId;
      }

      id = R.id.tip5;
      ResizableImageView tip5 = rootView.findViewById(id);
      if (tip5 == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view. The cast assumes the layout's root is a
      // ConstraintLayout.
      return new ActivityGuide4Binding((ConstraintLayout) rootView, arrowDown, next, skip,
          textView21, tip1, tip2, tip3, tip4, tip5, tipText);
    }
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.melronia.carbot:id/tip3".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
