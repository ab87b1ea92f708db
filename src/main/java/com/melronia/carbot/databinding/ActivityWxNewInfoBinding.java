/*
 * Binds the activity_wx_new_info layout. inflate creates the views from the resource, and bind
 * locates three images, a ConstraintLayout and four text views by id before handing them to the
 * private constructor. getRoot returns the root LinearLayout. Lookups happen in a fixed order, and
 * the first absent id ends bind with a NullPointerException naming that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityWxNewInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView closePushMsg;

  @NonNull
  public final ImageView imgIgnore;

  @NonNull
  public final ConstraintLayout msgLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView relOpenMsg;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textDesc;

  /**
   * Reached only from bind after each lookup has returned a view, so every public field is
   * non-null.
   */
  private ActivityWxNewInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView closePushMsg, @NonNull ImageView imgIgnore,
      @NonNull ConstraintLayout msgLayout, @NonNull TextView name, @NonNull TextView relOpenMsg,
      @NonNull TextView textCount, @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.closePushMsg = closePushMsg;
    this.imgIgnore = imgIgnore;
    this.msgLayout = msgLayout;
    this.name = name;
    this.relOpenMsg = relOpenMsg;
    this.textCount = textCount;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWxNewInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, parent only supplies the root's layout params; when it is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityWxNewInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wx_new_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxNewInfoBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still holding it. For example, if msg_layout is absent,
    // the error names msg_layout even when text_desc is missing as well.
    missingId: {
      id = R.id.avatar;
      // The typed local casts the generic findViewById result, so an element with this id of
      // another class fails with ClassCastException rather than the missing-view error.
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.close_push_msg;
      ImageView closePushMsg = rootView.findViewById(id);
      if (closePushMsg == null) {
        break missingId;
      }

      id = R.id.img_ignore;
      ImageView imgIgnore = rootView.findViewById(id);
      if (imgIgnore == null) {
        break missingId;
      }

      id = R.id.msg_layout;
      ConstraintLayout msgLayout = rootView.findViewById(id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rel_open_msg;
      TextView relOpenMsg = rootView.findViewById(id);
      if (relOpenMsg == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = rootView.findViewById(id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = rootView.findViewById(id);
      if (textDesc == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityWxNewInfoBinding((LinearLayout) rootView, avatar, closePushMsg, imgIgnore,
          msgLayout, name, relOpenMsg, textCount, textDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
