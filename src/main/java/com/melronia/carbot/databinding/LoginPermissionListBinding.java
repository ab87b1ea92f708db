/*
 * Binds the permission list screen: a RelativeLayout root with top and bottom LinearLayouts, a
 * ListView of permissions, a skip Button and two TextViews. Callers inflate the screen or bind an
 * existing tree. bind checks the six children in a fixed order and builds the binding only when
 * all are present; otherwise it reports the first missing id by its resource name.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LoginPermissionListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linBottom;

  @NonNull
  public final LinearLayout linTop;

  @NonNull
  public final ListView permissionList;

  @NonNull
  public final Button skip;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView29;

  private LoginPermissionListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linBottom, @NonNull LinearLayout linTop,
      @NonNull ListView permissionList, @NonNull Button skip, @NonNull TextView textView2,
      @NonNull TextView textView29) {
    this.rootView = rootView;
    this.linBottom = linBottom;
    this.linTop = linTop;
    this.permissionList = permissionList;
    this.skip = skip;
    this.textView2 = textView2;
    this.textView29 = textView29;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPermissionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPermissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The screen is inflated against parent but not attached, so the root returned is the layout's
    // own. Attaching happens below only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.login_permission_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPermissionListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Searches stop at the first absent view. For example, if permission_list and skip are both
    // missing, id still holds permission_list when the block exits, and only that name appears in
    // the message.
    missingId: {
      id = R.id.lin_bottom;
      LinearLayout linBottom = rootView.findViewById(id);
      if (linBottom == null) {
        break missingId;
      }

      id = R.id.lin_top;
      LinearLayout linTop = rootView.findViewById(id);
      if (linTop == null) {
        break missingId;
      }

      id = R.id.permission_list;
      ListView permissionList = rootView.findViewById(id);
      if (permissionList == null) {
        break missingId;
      }

      id = R.id.skip;
      // The view under skip must be a Button or a subclass, since the assignment casts it.
      Button skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // textView29 is a separate id from textView2 and is looked up on its own; each must exist.
      id = R.id.textView29;
      TextView textView29 = rootView.findViewById(id);
      if (textView29 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LoginPermissionListBinding((RelativeLayout) rootView, linBottom, linTop,
          permissionList, skip, textView2, textView29);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
