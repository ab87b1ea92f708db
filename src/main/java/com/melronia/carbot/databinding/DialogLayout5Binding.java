/*
 * Binds a dialog layout with the same four IDs and view types as the first dialog binding,
 * textCancel and textSure as buttons plus title and content texts, but it inflates its own layout
 * resource. Both inflate overloads lead to bind, which returns the four views as final fields or
 * throws naming the first missing one.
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

public final class DialogLayout5Binding implements ViewBinding {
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

  private DialogLayout5Binding(@NonNull LinearLayout rootView, @NonNull Button textCancel,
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
  public static DialogLayout5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater size the root with the
    // parent's layout params, while bind still receives the inflated root; attaching happens
    // afterwards through addView.
    View root = inflater.inflate(R.layout.dialog_layout5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button textCancel = rootView.findViewById(id = R.id.text_cancel);
      if (textCancel == null) {
        break missingId;
      }

      TextView textContent = rootView.findViewById(id = R.id.text_content);
      if (textContent == null) {
        break missingId;
      }

      Button textSure = rootView.findViewById(id = R.id.text_sure);
      if (textSure == null) {
        break missingId;
      }

      TextView textTitle = rootView.findViewById(id = R.id.text_title);
      if (textTitle == null) {
        break missingId;
      }

      return new DialogLayout5Binding((LinearLayout) rootView, textCancel, textContent, textSure,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
