/*
 * Inflates or wraps the dialog_layout7 layout and keeps typed references to its LinearLayout root
 * and four children, two Buttons and two TextViews. Both inflate overloads end in bind, which
 * finds each child by id and passes them all to the private constructor. A binding therefore only
 * exists with every field set, and a missing id makes bind throw instead.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayout7Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button textCancel;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final Button textSure;

  @NonNull
  public final TextView textTitle;

  private DialogLayout7Binding(@NonNull LinearLayout rootView, @NonNull Button textCancel,
      @NonNull TextView textContent, @NonNull Button textSure, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textContent = textContent;
    this.textSure = textSure;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false for attaching. When a parent is given it still supplies layout
    // params for the root, and adding the view is left to the check below.
    View root = inflater.inflate(R.layout.dialog_layout7, parent, false);
    // attachToParent may be true only when parent is non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout7Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names and stop at the first miss. If
      // text_content and text_title were both absent, id would hold text_content when the block is
      // left.
      id = R.id.text_cancel;
      Button textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_sure;
      Button textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout; any other root type fails here with
      // ClassCastException instead of the missing-view message.
      return new DialogLayout7Binding((LinearLayout) rootView, textCancel, textContent, textSure,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
