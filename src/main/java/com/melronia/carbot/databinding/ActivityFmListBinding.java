/*
 * Binds the FM list layout, which combines a search field, a list, a no-result area and an
 * included top section. The inflate methods build the tree, and bind then looks up nine views in
 * order. The last lookup, top_wrapper, is not stored as a view but handed to the nested binding's
 * bind, so the caller reaches that section through a second binding object. Any absent id ends the
 * lookups and raises a NullPointerException naming it.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityFmListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteText;

  @NonNull
  public final RecyclerView fmListRecyclerView;

  @NonNull
  public final ImageView noResultImage;

  @NonNull
  public final ConstraintLayout noResultLayout;

  @NonNull
  public final TextView noResultText1;

  @NonNull
  public final TextView noSearchResult;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final EditText searchText;

  /**
   * Holds a binding, not a view; it is built in bind from the view with id top_wrapper.
   */
  @NonNull
  public final LayoutCommMediaTop1Binding topWrapper;

  /**
   * Private; bind calls it only after every view, including the top section, was found and
   * wrapped.
   */
  private ActivityFmListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView deleteText,
      @NonNull RecyclerView fmListRecyclerView, @NonNull ImageView noResultImage,
      @NonNull ConstraintLayout noResultLayout, @NonNull TextView noResultText1,
      @NonNull TextView noSearchResult, @NonNull ConstraintLayout searchLayout,
      @NonNull EditText searchText, @NonNull LayoutCommMediaTop1Binding topWrapper) {
    this.rootView = rootView;
    this.deleteText = deleteText;
    this.fmListRecyclerView = fmListRecyclerView;
    this.noResultImage = noResultImage;
    this.noResultLayout = noResultLayout;
    this.noResultText1 = noResultText1;
    this.noSearchResult = noSearchResult;
    this.searchLayout = searchLayout;
    this.searchText = searchText;
    this.topWrapper = topWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is this layout's root; when requested,
    // attachment happens through the addView below.
    View root = inflater.inflate(R.layout.activity_fm_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, with top_wrapper last, so every plain view is checked before
   * the nested binding is built. The root cast to ConstraintLayout comes last.
   */
  @NonNull
  public static ActivityFmListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this block with id still naming the failed lookup, skipping the return.
    missingId: {
      id = R.id.delete_text;
      ImageView deleteText = rootView.findViewById(id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.fm_list_recycler_view;
      RecyclerView fmListRecyclerView = rootView.findViewById(id);
      if (fmListRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_result_image;
      ImageView noResultImage = rootView.findViewById(id);
      if (noResultImage == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      ConstraintLayout noResultLayout = rootView.findViewById(id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.no_result_text1;
      TextView noResultText1 = rootView.findViewById(id);
      if (noResultText1 == null) {
        break missingId;
      }

      id = R.id.no_search_result;
      TextView noSearchResult = rootView.findViewById(id);
      if (noSearchResult == null) {
        break missingId;
      }

      id = R.id.search_layout;
      ConstraintLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.top_wrapper;
      // Typed as View, because only the nested binding uses this view's contents.
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      // Runs only once top_wrapper is found. No exception it raises is caught here, so it passes
      // to the caller unchanged.
      LayoutCommMediaTop1Binding binding_topWrapper = LayoutCommMediaTop1Binding.bind(topWrapper);

      return new ActivityFmListBinding((ConstraintLayout) rootView, deleteText, fmListRecyclerView,
          noResultImage, noResultLayout, noResultText1, noSearchResult, searchLayout, searchText,
          binding_topWrapper);
    }
    // Reached only through a break; the reported name is the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
