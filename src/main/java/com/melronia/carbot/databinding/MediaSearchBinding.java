/*
 * Inflates or wraps the media_search layout and holds five views as typed final fields: its back
 * text, search field, tab container, CustomTabLayout and ViewPager. inflate hands the new root to
 * bind, which finds each id in a fixed order. bind stops at the first id that is absent and throws
 * with its resource name. The root has to be a LinearLayout, since bind casts it to that type for
 * getRoot.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.view.CustomTabLayout;

public final class MediaSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final RelativeLayout relTab;

  @NonNull
  public final CustomTabLayout tab;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so instances come only from bind, which passes views it has already found to be
   * non-null.
   */
  private MediaSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull EditText editSearch, @NonNull RelativeLayout relTab, @NonNull CustomTabLayout tab,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.editSearch = editSearch;
    this.relTab = relTab;
    this.tab = tab;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Attachment is a separate addView call, which requires
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.media_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Each break jumps past the constructor to the throw below. id was assigned just before the
    // failed lookup, so if tab is missing the message names tab and not viewpager.
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = (TextView) rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.edit_search;
      EditText editSearch = (EditText) rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.rel_tab;
      RelativeLayout relTab = (RelativeLayout) rootView.findViewById(id);
      if (relTab == null) {
        break missingId;
      }

      id = R.id.tab;
      // CustomTabLayout is a project view class. If the view with id tab is of another class, this
      // cast throws ClassCastException.
      CustomTabLayout tab = (CustomTabLayout) rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = (ViewPager) rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root cast still throws
      // ClassCastException if the inflated root is not a LinearLayout.
      return new MediaSearchBinding((LinearLayout) rootView, btnBack, editSearch, relTab, tab,
          viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
