/*
 * Binds a dialog layout with a LinearLayout root, a close image, two buttons, a title text, a
 * content text and a plain view. inflate passes the root to bind, which runs six lookups in a
 * fixed order. It constructs the binding only when each lookup returns a view, and otherwise
 * throws with the resource name of the first absent ID.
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

public final class DialogLayout4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final Button textCancel;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final Button textSure;

  @NonNull
  public final TextView textTitle;

  /**
   * Held as a plain View, so a widget of any type under this ID passes bind.
   */
  @NonNull
  public final View view;

  private DialogLayout4Binding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull Button textCancel, @NonNull TextView textContent, @NonNull Button textSure,
      @NonNull TextView textTitle, @NonNull View view) {
    this.rootView = rootView;
    this.close = close;
    this.textCancel = textCancel;
    this.textContent = textContent;
    this.textSure = textSure;
    this.textTitle = textTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.dialog_layout4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout4Binding bind(@NonNull View rootView) {
    int id;
    // The order is close, text_cancel, text_content, text_sure, text_title, view. id is reassigned
    // before each lookup, so when several views are absent the exception names the earliest in
    // this order, for example close rather than view.
    missingId: {
      ImageView close = rootView.findViewById(id = R.id.close);
      if (close == null) {
        break missingId;
      }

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

      View view = rootView.findViewById(id = R.id.view);
      if (view == null) {
        break missingId;
      }

      // This is reached only after all six lookups succeed. The cast of the root to LinearLayout
      // is the last check and throws ClassCastException for any other root type.
      return new DialogLayout4Binding((LinearLayout) rootView, close, textCancel, textContent,
          textSure, textTitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
