/*
 * Binds the media index screen: a RelativeLayout root with back and search buttons, a fragment
 * container, an included media controller, a tab row with a CustomTabLayout, and a ViewPager.
 * inflate builds the tree and hands it to bind. bind checks the children in order and wraps the
 * controller include in its own binding before continuing. The screen binding is returned only
 * when every lookup succeeds; otherwise the first absent id is reported by resource name.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.view.CustomTabLayout;

import skin.support.widget.SkinCompatImageButton;

public final class MediaIndexBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SkinCompatImageButton btnBack;

  @NonNull
  public final SkinCompatImageButton btnSearch;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final LayoutMediaControllerBinding mediaController;

  @NonNull
  public final RelativeLayout relTab;

  @NonNull
  public final CustomTabLayout tab;

  @NonNull
  public final ViewPager viewpager;

  private MediaIndexBinding(@NonNull RelativeLayout rootView,
      @NonNull SkinCompatImageButton btnBack, @NonNull SkinCompatImageButton btnSearch,
      @NonNull FrameLayout fragment, @NonNull LayoutMediaControllerBinding mediaController,
      @NonNull RelativeLayout relTab, @NonNull CustomTabLayout tab, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.fragment = fragment;
    this.mediaController = mediaController;
    this.relTab = relTab;
    this.tab = tab;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The screen is inflated against parent for its layout params, and attached only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.media_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaIndexBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search runs in a fixed order: btn_back, btn_search, fragment, media_controller, rel_tab,
    // tab, viewpager. It stops at the first absent id. For example, with media_controller missing,
    // rel_tab onward is never searched.
    missingId: {
      id = R.id.btn_back;
      SkinCompatImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      SkinCompatImageButton btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = rootView.findViewById(id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.media_controller;
      // The include is located as a plain View, because only its presence is checked here. Its
      // contents are resolved by the nested binding on the next step.
      View mediaController = rootView.findViewById(id);
      if (mediaController == null) {
        break missingId;
      }
      // The field holds whatever LayoutMediaControllerBinding.bind returns for this view, not the
      // raw view. Any failure inside that call happens before rel_tab is searched.
      LayoutMediaControllerBinding binding_mediaController = LayoutMediaControllerBinding.bind(mediaController);

      id = R.id.rel_tab;
      RelativeLayout relTab = rootView.findViewById(id);
      if (relTab == null) {
        break missingId;
      }

      id = R.id.tab;
      // The view under tab is assigned to CustomTabLayout, so a view of another class with this id
      // fails the cast instead of reporting a missing view.
      CustomTabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. The nested controller binding is passed in place of the
      // view it was built from.
      return new MediaIndexBinding((RelativeLayout) rootView, btnBack, btnSearch, fragment,
          binding_mediaController, relTab, tab, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
