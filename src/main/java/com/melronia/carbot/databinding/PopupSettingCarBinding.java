/*
 * Wraps the popup_setting_car layout, whose root is a LinearLayout, as one object with typed
 * references to a grid, a title bar, two text views and two WheelView wheels. Both inflate
 * overloads inflate the layout and hand the new root to bind, and bind can also be called on a
 * root inflated elsewhere. bind resolves the six children in a fixed order and builds the object
 * only when all are found, so each public field is non-null once an instance exists.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.MyGridView;
import com.melronia.carbot.view.WheelView;

public final class PopupSettingCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyGridView gridPre;

  @NonNull
  public final RelativeLayout relTitle;

  @NonNull
  public final TextView sure;

  @NonNull
  public final TextView title;

  @NonNull
  public final WheelView wheelView;

  @NonNull
  public final WheelView wheelView1;

  private PopupSettingCarBinding(@NonNull LinearLayout rootView, @NonNull MyGridView gridPre,
      @NonNull RelativeLayout relTitle, @NonNull TextView sure, @NonNull TextView title,
      @NonNull WheelView wheelView, @NonNull WheelView wheelView1) {
    this.rootView = rootView;
    this.gridPre = gridPre;
    this.relTitle = relTitle;
    this.sure = sure;
    this.title = title;
    this.wheelView = wheelView;
    this.wheelView1 = wheelView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because attaching is done by calling
   * parent.addView.
   */
  @NonNull
  public static PopupSettingCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params from parent without
    // attaching it, so the view is added once, just below.
    View root = inflater.inflate(R.layout.popup_setting_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingCarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // Lookups follow field order, so if grid_pre and title were both absent the error would name
    // grid_pre.
    missingId: {
      id = R.id.grid_pre;
      MyGridView gridPre = rootView.findViewById(id);
      if (gridPre == null) {
        break missingId;
      }

      id = R.id.rel_title;
      RelativeLayout relTitle = rootView.findViewById(id);
      if (relTitle == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = rootView.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wheelView;
      WheelView wheelView = rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      id = R.id.wheelView1;
      WheelView wheelView1 = rootView.findViewById(id);
      if (wheelView1 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than with
      // the missing-view error.
      return new PopupSettingCarBinding((LinearLayout) rootView, gridPre, relTitle, sure, title,
          wheelView, wheelView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
