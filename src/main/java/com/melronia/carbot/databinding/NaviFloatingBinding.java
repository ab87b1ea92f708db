/*
 * Inflates or wraps the navi_floating layout, a FrameLayout root with seven child views: two
 * LinearLayouts, a ResizableImageView, an icon ImageView and three TextViews. bind walks these ids
 * in order and throws on the first one missing. The root itself is never looked up; bind stores it
 * twice, once as rootView and once as floatingLayout. Callers therefore reach the same FrameLayout
 * both through getRoot() and through the floatingLayout field.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.ResizableImageView;

public final class NaviFloatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. bind assigns the root here directly instead of calling findViewById,
   * so any change made through one is seen through the other.
   */
  @NonNull
  public final FrameLayout floatingLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ResizableImageView naviCross;

  @NonNull
  public final ImageView naviMinorIcon;

  @NonNull
  public final LinearLayout naviMinorInfoCons;

  @NonNull
  public final TextView naviMinorLength;

  @NonNull
  public final TextView naviMinorRoad;

  @NonNull
  public final TextView textView23;

  /**
   * Private, so instances come only from bind after every child lookup has returned non-null.
   */
  private NaviFloatingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout floatingLayout,
      @NonNull LinearLayout linearLayout, @NonNull ResizableImageView naviCross,
      @NonNull ImageView naviMinorIcon, @NonNull LinearLayout naviMinorInfoCons,
      @NonNull TextView naviMinorLength, @NonNull TextView naviMinorRoad,
      @NonNull TextView textView23) {
    this.rootView = rootView;
    this.floatingLayout = floatingLayout;
    this.linearLayout = linearLayout;
    this.naviCross = naviCross;
    this.naviMinorIcon = naviMinorIcon;
    this.naviMinorInfoCons = naviMinorInfoCons;
    this.naviMinorLength = naviMinorLength;
    this.naviMinorRoad = naviMinorRoad;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. attachToParent true adds the root via addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.navi_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviFloatingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves this labelled block and reaches the throw, with id still holding the last id
    // tried. For example, if navi_minor_road is absent, id equals R.id.navi_minor_road when the
    // message is built.
    missingId: {
      // No lookup and no null check here, so this step can never reach the missing-id path. The
      // cast requires the root to be a FrameLayout, as does the rootView cast in the return below.
      FrameLayout floatingLayout = (FrameLayout) rootView;

      id = R.id.linear_layout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.navi_cross;
      // ResizableImageView is a project class. If the view under navi_cross is of another class,
      // this cast throws ClassCastException.
      ResizableImageView naviCross = (ResizableImageView) rootView.findViewById(id);
      if (naviCross == null) {
        break missingId;
      }

      id = R.id.navi_minor_icon;
      ImageView naviMinorIcon = (ImageView) rootView.findViewById(id);
      if (naviMinorIcon == null) {
        break missingId;
      }

      id = R.id.navi_minor_info_cons;
      LinearLayout naviMinorInfoCons = (LinearLayout) rootView.findViewById(id);
      if (naviMinorInfoCons == null) {
        break missingId;
      }

      id = R.id.navi_minor_length;
      TextView naviMinorLength = (TextView) rootView.findViewById(id);
      if (naviMinorLength == null) {
        break missingId;
      }

      id = R.id.navi_minor_road;
      TextView naviMinorRoad = (TextView) rootView.findViewById(id);
      if (naviMinorRoad == null) {
        break missingId;
      }

      // A missing view here produces a message ending in id/textView23, since getResourceName
      // returns the package:type/entry form.
      id = R.id.textView23;
      TextView textView23 = (TextView) rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      return new NaviFloatingBinding((FrameLayout) rootView, floatingLayout, linearLayout,
          naviCross, naviMinorIcon, naviMinorInfoCons, naviMinorLength, naviMinorRoad,
          textView23);
    }
    // Runs only after a break, so id is never left at a value whose lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
