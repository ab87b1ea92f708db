/*
 * Binds one permission list row: a LinearLayout root with an image, a label and a tip text. The
 * root is also exposed as permissionItem. inflate builds the row and passes it to bind. bind finds
 * the three children, reuses the root for the fourth field, and either returns the binding or
 * throws with the resource name of the first missing id.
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

public final class LoginPermissionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView functionItemImage;

  @NonNull
  public final TextView functionItemText;

  @NonNull
  public final TextView functionItemTip;

  @NonNull
  public final LinearLayout permissionItem;

  private LoginPermissionListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView functionItemImage, @NonNull TextView functionItemText,
      @NonNull TextView functionItemTip, @NonNull LinearLayout permissionItem) {
    this.rootView = rootView;
    this.functionItemImage = functionItemImage;
    this.functionItemText = functionItemText;
    this.functionItemTip = functionItemTip;
    this.permissionItem = permissionItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPermissionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPermissionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent for its layout params and left unattached unless
    // attachToParent asks for it, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.login_permission_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPermissionListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only the three children are searched. The row container needs no lookup, so it can never be
    // the id named in the error.
    missingId: {
      id = R.id.function_item_image;
      ImageView functionItemImage = rootView.findViewById(id);
      if (functionItemImage == null) {
        break missingId;
      }

      id = R.id.function_item_text;
      TextView functionItemText = rootView.findViewById(id);
      if (functionItemText == null) {
        break missingId;
      }

      id = R.id.function_item_tip;
      TextView functionItemTip = rootView.findViewById(id);
      if (functionItemTip == null) {
        break missingId;
      }

      // permissionItem is the root itself, cast rather than searched, so it always refers to the
      // same object as rootView. A root that is not a LinearLayout fails here with
      // ClassCastException before the constructor runs.
      LinearLayout permissionItem = (LinearLayout) rootView;

      return new LoginPermissionListItemBinding((LinearLayout) rootView, functionItemImage,
          functionItemText, functionItemTip, permissionItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
