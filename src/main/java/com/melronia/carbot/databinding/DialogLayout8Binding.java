/*
 * Inflates or wraps the dialog_layout8 layout and keeps typed references to its LinearLayout root
 * and five children: two Buttons, two TextViews and one ImageView. The one-argument inflate
 * delegates to the three-argument form, which inflates and then calls bind. bind can also be used
 * alone on a view tree already inflated from this layout, and it throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayout8Binding implements ViewBinding {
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

  @NonNull
  public final ImageView tipImage;

  private DialogLayout8Binding(@NonNull LinearLayout rootView, @NonNull Button textCancel,
      @NonNull TextView textContent, @NonNull Button textSure, @NonNull TextView textTitle,
      @NonNull ImageView tipImage) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textContent = textContent;
    this.textSure = textSure;
    this.textTitle = textTitle;
    this.tipImage = tipImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout8, parent, false);
    // attachToParent may be true only with a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout8Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      // tip_image is the last lookup, so it is reported only when all four text ids were found; a
      // layout missing both text_cancel and tip_image reports text_cancel.
      id = R.id.tip_image;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      return new DialogLayout8Binding((LinearLayout) rootView, textCancel, textContent, textSure,
          textTitle, tipImage);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the message
    // shows the id's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
