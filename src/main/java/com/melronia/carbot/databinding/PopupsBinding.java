/*
 * Wraps the popups layout, a ConstraintLayout root with an image and four text views, as one
 * object with a typed field per view. inflate creates the view tree and hands its root to bind,
 * which checks each child id in field order and builds the instance only when all five are found.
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

public final class PopupsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView title;

  private PopupsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView confirm,
      @NonNull TextView count, @NonNull ImageView image, @NonNull TextView info,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.count = count;
    this.image = image;
    this.info = info;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // findViewById searches the root and its descendants, so bind finds the children the same way
    // whether or not the root was just added to parent.
    return bind(root);
  }

  @NonNull
  public static PopupsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root class makes this
      // line throw ClassCastException.
      return new PopupsBinding((ConstraintLayout) rootView, confirm, count, image, info, title);
    }
    // Example: if the image view is missing, confirm and count are found, id is left as
    // R.id.image, and the message ends with that resource's entry name, image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
