/*
 * Binds a dialog layout with a LinearLayout root, a loading image and a content text, and exposes
 * the root a second time as dialogLayout. It works like the one-image dialog binding with an extra
 * text_content lookup, and bind throws with the missing ID when either child is absent.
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

public final class DialogLayout3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final TextView textContent;

  private DialogLayout3Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogLayout, @NonNull ImageView imgLoading,
      @NonNull TextView textContent) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.imgLoading = imgLoading;
    this.textContent = textContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialogLayout is the root itself, taken by cast, so it needs no ID check.
      LinearLayout dialogLayout = (LinearLayout) rootView;

      // The lookup order is img_loading, then text_content. If both are missing, id still holds
      // img_loading when the block breaks, so that is the ID reported.
      ImageView imgLoading = rootView.findViewById(id = R.id.img_loading);
      if (imgLoading == null) {
        break missingId;
      }

      TextView textContent = rootView.findViewById(id = R.id.text_content);
      if (textContent == null) {
        break missingId;
      }

      return new DialogLayout3Binding((LinearLayout) rootView, dialogLayout, imgLoading, textContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
