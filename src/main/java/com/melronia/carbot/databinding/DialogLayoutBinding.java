/*
 * Inflates or wraps the dialog_layout layout and keeps typed references to its FrameLayout root
 * and four TextViews. Both inflate overloads end in bind, which looks each id up in turn. It
 * builds the binding only when all four are found, and otherwise throws a NullPointerException
 * that names the first missing id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, unlike the Button fields with the same id name in the other dialog
   * bindings; a Button in the layout still matches, since Button extends TextView.
   */
  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textCountDown;

  @NonNull
  public final TextView textSure;

  private DialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView textCancel,
      @NonNull TextView textContent, @NonNull TextView textCountDown, @NonNull TextView textSure) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textContent = textContent;
    this.textCountDown = textCountDown;
    this.textSure = textSure;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // bind checks only the ids and the root type, not which layout the views came from.
      // text_cancel, text_content and text_sure are also looked up by other bindings, so any tree
      // holding all four ids under a FrameLayout root would bind too.
      id = R.id.text_cancel;
      TextView textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_count_down;
      TextView textCountDown = rootView.findViewById(id);
      if (textCountDown == null) {
        break missingId;
      }

      id = R.id.text_sure;
      TextView textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      return new DialogLayoutBinding((FrameLayout) rootView, textCancel, textContent, textCountDown,
          textSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
