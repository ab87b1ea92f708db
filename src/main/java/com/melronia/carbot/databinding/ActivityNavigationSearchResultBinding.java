/*
 * Inflates the navigation search result layout, binds its six views to final fields and checks
 * that each of them exists. The inflate methods hand the new root to bind. bind searches for the
 * views in a fixed order and fails on the first one it cannot find, giving that view's resource
 * name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.view.PageIndexView;

import skin.support.widget.SkinCompatImageView;

public final class ActivityNavigationSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout linPages;

  @NonNull
  public final LinearLayout mapViewWrapper;

  @NonNull
  public final SkinCompatImageView navIndexBack;

  @NonNull
  public final TextView naviInput;

  /**
   * PageIndexView is the app's own view class. The layout must declare a view of that class, or a
   * subclass of it, under the pageIndex id.
   */
  @NonNull
  public final PageIndexView pageIndex;

  @NonNull
  public final ViewPager viewPager;

  private ActivityNavigationSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout linPages, @NonNull LinearLayout mapViewWrapper,
      @NonNull SkinCompatImageView navIndexBack, @NonNull TextView naviInput,
      @NonNull PageIndexView pageIndex, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.linPages = linPages;
    this.mapViewWrapper = mapViewWrapper;
    this.navIndexBack = navIndexBack;
    this.naviInput = naviInput;
    this.pageIndex = pageIndex;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned root is the layout's own top view.
    // If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_navigation_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationSearchResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.lin_pages;
      RelativeLayout linPages = rootView.findViewById(id);
      if (linPages == null) {
        break missingId;
      }

      // This layout uses the camelCase id mapViewWrapper, while the index layout uses
      // map_view_wrapper. Both ids map to a field named mapViewWrapper, so the ids must stay in
      // step with their own layouts.
      id = R.id.mapViewWrapper;
      LinearLayout mapViewWrapper = rootView.findViewById(id);
      if (mapViewWrapper == null) {
        break missingId;
      }

      id = R.id.nav_index_back;
      SkinCompatImageView navIndexBack = rootView.findViewById(id);
      if (navIndexBack == null) {
        break missingId;
      }

      id = R.id.navi_input;
      TextView naviInput = rootView.findViewById(id);
      if (naviInput == null) {
        break missingId;
      }

      id = R.id.pageIndex;
      PageIndexView pageIndex = rootView.findViewById(id);
      if (pageIndex == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // This return is reached only after all six lookups have returned non-null views.
      return new ActivityNavigationSearchResultBinding((ConstraintLayout) rootView, linPages,
          mapViewWrapper, navIndexBack, naviInput, pageIndex, viewPager);
    }
    // The id still holds the failed lookup. For example, a missing view_pager yields
    // com.melronia.carbot:id/view_pager in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
