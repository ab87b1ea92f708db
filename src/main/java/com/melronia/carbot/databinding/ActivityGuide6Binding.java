/*
 * Maps the activity_guide6 layout's two TextViews, four tip ImageViews and an ImageButton to final
 * fields, with a ConstraintLayout as root. inflate builds the view tree from the layout resource
 * and defers to bind. bind resolves each id against the root and its descendants, returning the
 * binding or throwing on the first id with no match.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityGuide6Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final ImageView tip1;

  @NonNull
  public final ImageView tip2;

  @NonNull
  public final ImageView tip3;

  @NonNull
  public final ImageView tip4;

  @NonNull
  public final ImageButton toMainpage;

  private ActivityGuide6Binding(@NonNull ConstraintLayout rootView, @NonNull TextView textView64,
      @NonNull TextView textView65, @NonNull ImageView tip1, @NonNull ImageView tip2,
      @NonNull ImageView tip3, @NonNull ImageView tip4, @NonNull ImageButton toMainpage) {
    this.rootView = rootView;
    this.textView64 = textView64;
    this.textView65 = textView65;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.tip4 = tip4;
    this.toMainpage = toMainpage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuide6Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuide6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToParent false regardless of the argument, so the method always gets
    // back the layout root to bind. When attaching, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_guide6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuide6Binding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // The id variable is updated before every search so that, after a break, it holds the failing
    // id. With seven lookups, an absent to_mainpage is reached only after the six earlier ones
    // succeed, and the message then names to_mainpage.
    missingId: {
      id = R.id.textView64;
      TextView textView64 = rootView.findViewById(id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = rootView.findViewById(id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.tip1;
      ImageView tip1 = rootView.findViewById(id);
      if (tip1 == null) {
        break missingId;
      }

      id = R.id.tip2;
      ImageView tip2 = rootView.findViewById(id);
      if (tip2 == null) {
        break missingId;
      }

      id = R.id.tip3;
      ImageView tip3 = rootView.findViewById(id);
      if (tip3 == null) {
        break missingId;
      }

      id = R.id.tip4;
      ImageView tip4 = rootView.findViewById(id);
      if (tip4 == null) {
        break missingId;
      }

      id = R.id.to_mainpage;
      ImageButton toMainpage = rootView.findViewById(id);
      if (toMainpage == null) {
        break missingId;
      }

      return new ActivityGuide6Binding((ConstraintLayout) rootView, textView64, textView65, tip1,
          tip2, tip3, tip4, toMainpage);
    }
    // getResourceName turns the int id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
