/*
 * Binds a dialog layout with a loading image, a count-down text, a title and a cancel text under a
 * LinearLayout root. inflate creates the view tree and passes its root to bind. bind finds the
 * four children by ID in order and builds the binding only when all are present; otherwise it
 * throws with the missing ID's resource name.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayout2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLoading;

  /**
   * Here text_cancel is typed as TextView, unlike the dialog bindings that type it as Button.
   * Since Button extends TextView, either a plain TextView or a Button under this ID passes bind.
   */
  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textCountDown;

  @NonNull
  public final TextView textTitle;

  private DialogLayout2Binding(@NonNull LinearLayout rootView, @NonNull ImageView imgLoading,
      @NonNull TextView textCancel, @NonNull TextView textCountDown,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgLoading = imgLoading;
    this.textCancel = textCancel;
    this.textCountDown = textCountDown;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout2Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break reports img_loading, text_cancel,
    // text_count_down or text_title, whichever comes first as null.
    missingId: {
      ImageView imgLoading = rootView.findViewById(id = R.id.img_loading);
      if (imgLoading == null) {
        break missingId;
      }

      TextView textCancel = rootView.findViewById(id = R.id.text_cancel);
      if (textCancel == null) {
        break missingId;
      }

      TextView textCountDown = rootView.findViewById(id = R.id.text_count_down);
      if (textCountDown == null) {
        break missingId;
      }

      TextView textTitle = rootView.findViewById(id = R.id.text_title);
      if (textTitle == null) {
        break missingId;
      }

      return new DialogLayout2Binding((LinearLayout) rootView, imgLoading, textCancel, textCountDown,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
