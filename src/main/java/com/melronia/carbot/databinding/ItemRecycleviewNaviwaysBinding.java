/*
 * Gives typed, non-null access to the item_recycleview_naviways layout: a LinearLayout root and
 * three TextViews. bind treats the root as llItemview without a lookup, then finds the three text
 * views by id. It either returns a binding or throws naming the first absent one. Both inflate
 * overloads build the tree and end in bind.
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

public final class ItemRecycleviewNaviwaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(); the root also serves as the item container.
   */
  @NonNull
  public final LinearLayout llItemview;

  @NonNull
  public final TextView llTvLabels;

  @NonNull
  public final TextView llTvLength;

  @NonNull
  public final TextView llTvTime;

  private ItemRecycleviewNaviwaysBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemview, @NonNull TextView llTvLabels, @NonNull TextView llTvLength,
      @NonNull TextView llTvTime) {
    this.rootView = rootView;
    this.llItemview = llItemview;
    this.llTvLabels = llTvLabels;
    this.llTvLength = llTvLength;
    this.llTvTime = llTvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecycleviewNaviwaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecycleviewNaviwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive the root's layout parameters from
    // it while still returning the new root. The root is added to parent afterwards only on
    // request.
    View root = inflater.inflate(R.layout.item_recycleview_naviways, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecycleviewNaviwaysBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Cast before any lookup: a root other than LinearLayout throws ClassCastException first.
      LinearLayout llItemview = (LinearLayout) rootView;

      id = R.id.ll_tv_labels;
      TextView llTvLabels = rootView.findViewById(id);
      if (llTvLabels == null) {
        break missingId;
      }

      id = R.id.ll_tv_length;
      TextView llTvLength = rootView.findViewById(id);
      if (llTvLength == null) {
        break missingId;
      }

      id = R.id.ll_tv_time;
      TextView llTvTime = rootView.findViewById(id);
      if (llTvTime == null) {
        break missingId;
      }

      return new ItemRecycleviewNaviwaysBinding((LinearLayout) rootView, llItemview, llTvLabels,
          llTvLength, llTvTime);
    }
    // With several TextViews absent, the message names ll_tv_labels, the first in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
