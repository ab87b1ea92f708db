/*
 * Inflates the navigation index layout and finds its views by id, holding each one in a final
 * field. The two inflate methods inflate the layout resource and then call bind. bind looks up
 * every required view in a fixed order and builds the binding only if all of them are found. If
 * any view is missing, bind throws an exception that names the first missing id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatTextView;

/**
 * Each field is set once in the constructor and never changes, so a binding keeps referring to the
 * same view objects for as long as it lives.
 */
public final class ActivityNavigationIndexBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to ConstraintLayout. getRoot returns it, and it is
   * the parent that every other field was searched under.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final SkinCompatImageView imageView4;

  @NonNull
  public final LinearLayout mapViewWrapper;

  @NonNull
  public final SkinCompatImageView navIndexBack;

  @NonNull
  public final SkinCompatImageView navIndexCharge;

  @NonNull
  public final SkinCompatImageView navIndexCompany;

  @NonNull
  public final SkinCompatImageView navIndexGas;

  @NonNull
  public final SkinCompatImageView navIndexHome;

  /**
   * The six item text views are looked up one by one. If any of them is absent, bind fails, so a
   * layout change that removes one breaks binding.
   */
  @NonNull
  public final SkinCompatTextView navIndexItem1;

  @NonNull
  public final SkinCompatTextView navIndexItem2;

  @NonNull
  public final SkinCompatTextView navIndexItem3;

  @NonNull
  public final SkinCompatTextView navIndexItem4;

  @NonNull
  public final SkinCompatTextView navIndexItem5;

  @NonNull
  public final SkinCompatTextView navIndexItem6;

  @NonNull
  public final SkinCompatImageView navIndexSearch;

  @NonNull
  public final ScrollView navItemScroll;

  /**
   * Unlike most views here, this one is a plain TextView rather than a type from the skin.support
   * library. The layout must declare it as a TextView or a subclass of it.
   */
  @NonNull
  public final TextView noData;

  @NonNull
  public final SkinCompatTextView textView3;

  /**
   * The constructor is private, so the only way to get an instance is through bind. bind passes a
   * value here only after every lookup has returned non-null.
   */
  private ActivityNavigationIndexBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout5, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull SkinCompatImageView imageView4, @NonNull LinearLayout mapViewWrapper,
      @NonNull SkinCompatImageView navIndexBack, @NonNull SkinCompatImageView navIndexCharge,
      @NonNull SkinCompatImageView navIndexCompany, @NonNull SkinCompatImageView navIndexGas,
      @NonNull SkinCompatImageView navIndexHome, @NonNull SkinCompatTextView navIndexItem1,
      @NonNull SkinCompatTextView navIndexItem2, @NonNull SkinCompatTextView navIndexItem3,
      @NonNull SkinCompatTextView navIndexItem4, @NonNull SkinCompatTextView navIndexItem5,
      @NonNull SkinCompatTextView navIndexItem6, @NonNull SkinCompatImageView navIndexSearch,
      @NonNull ScrollView navItemScroll, @NonNull TextView noData,
      @NonNull SkinCompatTextView textView3) {
    this.rootView = rootView;
    this.constraintLayout5 = constraintLayout5;
    this.horizontalScrollView = horizontalScrollView;
    this.imageView4 = imageView4;
    this.mapViewWrapper = mapViewWrapper;
    this.navIndexBack = navIndexBack;
    this.navIndexCharge = navIndexCharge;
    this.navIndexCompany = navIndexCompany;
    this.navIndexGas = navIndexGas;
    this.navIndexHome = navIndexHome;
    this.navIndexItem1 = navIndexItem1;
    this.navIndexItem2 = navIndexItem2;
    this.navIndexItem3 = navIndexItem3;
    this.navIndexItem4 = navIndexItem4;
    this.navIndexItem5 = navIndexItem5;
    this.navIndexItem6 = navIndexItem6;
    this.navIndexSearch = navIndexSearch;
    this.navItemScroll = navItemScroll;
    this.noData = noData;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and no attaching. The inflater then has no container from which
    // to build LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself and not the
    // parent. If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_navigation_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationIndexBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // findViewById also matches rootView itself, not just its descendants, and it returns null
      // when no view has the id.
      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = rootView.findViewById(id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.imageView4;
      SkinCompatImageView imageView4 = rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.map_view_wrapper;
      LinearLayout mapViewWrapper = rootView.findViewById(id);
      if (mapViewWrapper == null) {
        break missingId;
      }

      id = R.id.nav_index_back;
      SkinCompatImageView navIndexBack = rootView.findViewById(id);
      if (navIndexBack == null) {
        break missingId;
      }

      id = R.id.nav_index_charge;
      SkinCompatImageView navIndexCharge = rootView.findViewById(id);
      if (navIndexCharge == null) {
        break missingId;
      }

      id = R.id.nav_index_company;
      SkinCompatImageView navIndexCompany = rootView.findViewById(id);
      if (navIndexCompany == null) {
        break missingId;
      }

      id = R.id.nav_index_gas;
      SkinCompatImageView navIndexGas = rootView.findViewById(id);
      if (navIndexGas == null) {
        break missingId;
      }

      id = R.id.nav_index_home;
      SkinCompatImageView navIndexHome = rootView.findViewById(id);
      if (navIndexHome == null) {
        break missingId;
      }

      id = R.id.nav_index_item1;
      SkinCompatTextView navIndexItem1 = rootView.findViewById(id);
      if (navIndexItem1 == null) {
        break missingId;
      }

      id = R.id.nav_index_item2;
      SkinCompatTextView navIndexItem2 = rootView.findViewById(id);
      if (navIndexItem2 == null) {
        break missingId;
      }

      id = R.id.nav_index_item3;
      SkinCompatTextView navIndexItem3 = rootView.findViewById(id);
      if (navIndexItem3 == null) {
        break missingId;
      }

      id = R.id.nav_index_item4;
      SkinCompatTextView navIndexItem4 = rootView.findViewById(id);
      if (navIndexItem4 == null) {
        break missingId;
      }

      id = R.id.nav_index_item5;
      SkinCompatTextView navIndexItem5 = rootView.findViewById(id);
      if (navIndexItem5 == null) {
        break missingId;
      }

      id = R.id.nav_index_item6;
      SkinCompatTextView navIndexItem6 = rootView.findViewById(id);
      if (navIndexItem6 == null) {
        break missingId;
      }

      id = R.id.nav_index_search;
      SkinCompatImageView navIndexSearch = rootView.findViewById(id);
      if (navIndexSearch == null) {
        break missingId;
      }

      id = R.id.nav_item_scroll;
      ScrollView navItemScroll = rootView.findViewById(id);
      if (navItemScroll == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.textView3;
      SkinCompatTextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // Control reaches this return only when all eighteen lookups succeed. Every failed lookup
      // leaves the block early instead.
      return new ActivityNavigationIndexBinding((ConstraintLayout) rootView, constraintLayout5,
          horizontalScrollView, imageView4, mapViewWrapper, navIndexBack, navIndexCharge,
          navIndexCompany, navIndexGas, navIndexHome, navIndexItem1, navIndexItem2, navIndexItem3,
          navIndexItem4, navIndexItem5, navIndexItem6, navIndexSearch, navItemScroll, noData,
          textView3);
    }
    // The name comes in package:type/entry form. For example, a missing no_data view produces
    // com.melronia.carbot:id/no_data.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind from ever returning a binding with a null field. The message ends
    // with the resource name, such as "Missing required view with ID:
    // com.melronia.carbot:id/textView3".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
