/*
 * Binds the fragment_shortcut layout, whose root is a NestedScrollView, to 15 typed view fields.
 * inflate builds the tree from the layout resource and passes its root to bind. bind looks up each
 * required ID in a fixed order and hands the views to the private constructor, which keeps them in
 * final fields for the life of the binding. A missing ID stops bind at the first gap with a
 * NullPointerException naming that ID, so a returned binding has every field set.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.SkinResizableImageView;

import skin.support.widget.SkinCompatImageView;

public final class FragmentShortcutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object bind received, cast to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView closeNaviText;

  @NonNull
  public final LinearLayout mapViewWrapper;

  @NonNull
  public final TextView naviTarget;

  @NonNull
  public final SkinCompatImageView refreshBanner;

  @NonNull
  public final ConstraintLayout resumeNaviLayout;

  @NonNull
  public final TextView resumeNaviText;

  /**
   * Several shortcut views are typed SkinResizableImageView while shortcut_company and
   * shortcut_home are SkinCompatImageView. Each lookup expects exactly its declared class or a
   * subclass, so changing a view's type in the layout must be matched here, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final SkinResizableImageView shortWx;

  @NonNull
  public final SkinResizableImageView shortcutBanner;

  @NonNull
  public final SkinCompatImageView shortcutCompany;

  @NonNull
  public final SkinResizableImageView shortcutFm;

  @NonNull
  public final SkinCompatImageView shortcutHome;

  @NonNull
  public final SkinResizableImageView shortcutMusic;

  @NonNull
  public final SkinResizableImageView shortcutXmly;

  @NonNull
  public final TextView textView4;

  /**
   * Only bind calls this constructor, after all 15 lookups have returned non-null views, in the
   * same order as the parameters.
   */
  private FragmentShortcutBinding(@NonNull NestedScrollView rootView, @NonNull CardView cardView,
      @NonNull TextView closeNaviText, @NonNull LinearLayout mapViewWrapper,
      @NonNull TextView naviTarget, @NonNull SkinCompatImageView refreshBanner,
      @NonNull ConstraintLayout resumeNaviLayout, @NonNull TextView resumeNaviText,
      @NonNull SkinResizableImageView shortWx, @NonNull SkinResizableImageView shortcutBanner,
      @NonNull SkinCompatImageView shortcutCompany, @NonNull SkinResizableImageView shortcutFm,
      @NonNull SkinCompatImageView shortcutHome, @NonNull SkinResizableImageView shortcutMusic,
      @NonNull SkinResizableImageView shortcutXmly, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeNaviText = closeNaviText;
    this.mapViewWrapper = mapViewWrapper;
    this.naviTarget = naviTarget;
    this.refreshBanner = refreshBanner;
    this.resumeNaviLayout = resumeNaviLayout;
    this.resumeNaviText = resumeNaviText;
    this.shortWx = shortWx;
    this.shortcutBanner = shortcutBanner;
    this.shortcutCompany = shortcutCompany;
    this.shortcutFm = shortcutFm;
    this.shortcutHome = shortcutHome;
    this.shortcutMusic = shortcutMusic;
    this.shortcutXmly = shortcutXmly;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree comes back detached and its root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // but return the layout's own root, which is what bind needs. Any attaching happens below.
    View root = inflater.inflate(R.layout.fragment_shortcut, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortcutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, leaving id set to the
    // missing ID. Example: if short_wx is missing, the seven earlier lookups have succeeded, id is
    // R.id.short_wx, and the seven later lookups never run.
    missingId: {
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.close_navi_text;
      TextView closeNaviText = rootView.findViewById(id);
      if (closeNaviText == null) {
        break missingId;
      }

      id = R.id.map_view_wrapper;
      LinearLayout mapViewWrapper = rootView.findViewById(id);
      if (mapViewWrapper == null) {
        break missingId;
      }

      id = R.id.navi_target;
      TextView naviTarget = rootView.findViewById(id);
      if (naviTarget == null) {
        break missingId;
      }

      id = R.id.refresh_banner;
      SkinCompatImageView refreshBanner = rootView.findViewById(id);
      if (refreshBanner == null) {
        break missingId;
      }

      id = R.id.resume_navi_layout;
      ConstraintLayout resumeNaviLayout = rootView.findViewById(id);
      if (resumeNaviLayout == null) {
        break missingId;
      }

      id = R.id.resume_navi_text;
      TextView resumeNaviText = rootView.findViewById(id);
      if (resumeNaviText == null) {
        break missingId;
      }

      id = R.id.short_wx;
      SkinResizableImageView shortWx = rootView.findViewById(id);
      if (shortWx == null) {
        break missingId;
      }

      id = R.id.shortcut_banner;
      SkinResizableImageView shortcutBanner = rootView.findViewById(id);
      if (shortcutBanner == null) {
        break missingId;
      }

      id = R.id.shortcut_company;
      SkinCompatImageView shortcutCompany = rootView.findViewById(id);
      if (shortcutCompany == null) {
        break missingId;
      }

      id = R.id.shortcut_fm;
      SkinResizableImageView shortcutFm = rootView.findViewById(id);
      if (shortcutFm == null) {
        break missingId;
      }

      id = R.id.shortcut_home;
      SkinCompatImageView shortcutHome = rootView.findViewById(id);
      if (shortcutHome == null) {
        break missingId;
      }

      id = R.id.shortcut_music;
      SkinResizableImageView shortcutMusic = rootView.findViewById(id);
      if (shortcutMusic == null) {
        break missingId;
      }

      id = R.id.shortcut_xmly;
      SkinResizableImageView shortcutXmly = rootView.findViewById(id);
      if (shortcutXmly == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView. Any other root type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentShortcutBinding((NestedScrollView) rootView, cardView, closeNaviText,
          mapViewWrapper, naviTarget, refreshBanner, resumeNaviLayout, resumeNaviText, shortWx,
          shortcutBanner, shortcutCompany, shortcutFm, shortcutHome, shortcutMusic, shortcutXmly,
          textView4);
    }
    // getResourceName gives the package:id/name form, so the message ends with the missing entry,
    // such as id/short_wx.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
