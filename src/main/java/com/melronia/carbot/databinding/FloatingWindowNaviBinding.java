/*
 * Inflates or wraps the floating_window_navi layout and keeps typed references to its LinearLayout
 * root and five descendants: three TextViews, an ImageView and a ConstraintLayout. The inflate
 * overloads end in bind, which looks up navi_length through navi_unit in that order. It passes all
 * five to the private constructor, or throws a NullPointerException naming the first id not found.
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

public final class FloatingWindowNaviBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView naviLength;

  @NonNull
  public final TextView naviRoad;

  @NonNull
  public final ImageView naviTurn;

  /**
   * Typed as ConstraintLayout, so the view with this id must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout naviTurnLayout;

  @NonNull
  public final TextView naviUnit;

  private FloatingWindowNaviBinding(@NonNull LinearLayout rootView, @NonNull TextView naviLength,
      @NonNull TextView naviRoad, @NonNull ImageView naviTurn,
      @NonNull ConstraintLayout naviTurnLayout, @NonNull TextView naviUnit) {
    this.rootView = rootView;
    this.naviLength = naviLength;
    this.naviRoad = naviRoad;
    this.naviTurn = naviTurn;
    this.naviTurnLayout = naviTurnLayout;
    this.naviUnit = naviUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWindowNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent null, as in the one-argument overload, the root is inflated with no parent
    // layout params and stays detached.
    View root = inflater.inflate(R.layout.floating_window_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowNaviBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.navi_length;
      TextView naviLength = rootView.findViewById(id);
      if (naviLength == null) {
        break missingId;
      }

      id = R.id.navi_road;
      TextView naviRoad = rootView.findViewById(id);
      if (naviRoad == null) {
        break missingId;
      }

      id = R.id.navi_turn;
      ImageView naviTurn = rootView.findViewById(id);
      if (naviTurn == null) {
        break missingId;
      }

      // navi_turn_layout is checked after navi_turn, so a layout missing both reports navi_turn.
      id = R.id.navi_turn_layout;
      ConstraintLayout naviTurnLayout = rootView.findViewById(id);
      if (naviTurnLayout == null) {
        break missingId;
      }

      id = R.id.navi_unit;
      TextView naviUnit = rootView.findViewById(id);
      if (naviUnit == null) {
        break missingId;
      }

      // Five arguments in constructor order, after a cast that requires a LinearLayout root.
      return new FloatingWindowNaviBinding((LinearLayout) rootView, naviLength, naviRoad, naviTurn,
          naviTurnLayout, naviUnit);
    }
    // Reached only through a break, with id holding the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
