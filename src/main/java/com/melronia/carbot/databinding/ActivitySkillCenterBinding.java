/*
 * Binds the activity_skill_center layout. inflate builds the tree, and bind looks up the grid and
 * recycler ids under its root, in that order, before the private constructor stores them with the
 * root cast to LinearLayout. A returned binding has both fields non-null, because an absent id
 * makes bind throw with that id's resource name.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivitySkillCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView grid;

  @NonNull
  public final RecyclerView recycler;

  private ActivitySkillCenterBinding(@NonNull LinearLayout rootView, @NonNull GridView grid,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.grid = grid;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkillCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkillCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the layout's own root rather than parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_skill_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkillCenterBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the return; with both ids absent, only grid is reported, because its lookup
    // runs first.
    missingId: {
      id = R.id.grid;
      GridView grid = (GridView) rootView.findViewById(id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      return new ActivitySkillCenterBinding((LinearLayout) rootView, grid, recycler);
    }
    // For example "com.melronia.carbot:id/recycler" when only the recycler is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
