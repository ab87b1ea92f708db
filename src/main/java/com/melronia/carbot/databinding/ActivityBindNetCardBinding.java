/*
 * Binds the activity_bind_net_card layout, whose root is a LinearLayout, to two text views and a
 * nested CommTopLayoutWhiteBinding for its included top section, following the same
 * inflate-then-bind path and fail-fast id checks as the other bindings.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityBindNetCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCarNetCard;

  @NonNull
  public final TextView textSmartLine;

  /**
   * A nested binding object, not a View; its own views are reached through it.
   */
  @NonNull
  public final CommTopLayoutWhiteBinding topWrapper;

  private ActivityBindNetCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCarNetCard, @NonNull TextView textSmartLine,
      @NonNull CommTopLayoutWhiteBinding topWrapper) {
    this.rootView = rootView;
    this.textCarNetCard = textCarNetCard;
    this.textSmartLine = textSmartLine;
    this.topWrapper = topWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindNetCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindNetCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the layout root; attachment, if asked for, is the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_bind_net_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindNetCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_car_net_card;
      TextView textCarNetCard = rootView.findViewById(id);
      if (textCarNetCard == null) {
        break missingId;
      }

      id = R.id.text_smart_line;
      TextView textSmartLine = rootView.findViewById(id);
      if (textSmartLine == null) {
        break missingId;
      }

      id = R.id.top_wrapper;
      // The include's root is found as a plain View and only then wrapped, so a missing include
      // breaks out with id equal to R.id.top_wrapper.
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      CommTopLayoutWhiteBinding binding_topWrapper = CommTopLayoutWhiteBinding.bind(topWrapper);

      // Casts the root to LinearLayout; passing a tree with a different root class throws
      // ClassCastException even though all ids were found.
      return new ActivityBindNetCardBinding((LinearLayout) rootView, textCarNetCard, textSmartLine,
          binding_topWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
