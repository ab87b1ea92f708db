/*
 * Inflates the input tips layout, which holds a search view, a result list and a no-result panel,
 * and binds its views to final fields. The inflate methods call bind, and bind looks up each view
 * by id in order. If any required view is missing, bind throws an exception that names the first
 * missing id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityNavigationInputTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final ListView inputtipList;

  @NonNull
  public final SearchView keyWord;

  /**
   * This field is the same object as rootView. bind never searches for it and instead reuses the
   * root, so the layout's root element carries this id.
   */
  @NonNull
  public final ConstraintLayout linearLayout12;

  @NonNull
  public final LinearLayout linearLayout13;

  @NonNull
  public final ConstraintLayout noResultLayout;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final TextView textView59;

  private ActivityNavigationInputTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull ImageView imageView27, @NonNull ListView inputtipList,
      @NonNull SearchView keyWord, @NonNull ConstraintLayout linearLayout12,
      @NonNull LinearLayout linearLayout13, @NonNull ConstraintLayout noResultLayout,
      @NonNull TextView searchText, @NonNull TextView textView59) {
    this.rootView = rootView;
    this.back = back;
    this.imageView27 = imageView27;
    this.inputtipList = inputtipList;
    this.keyWord = keyWord;
    this.linearLayout12 = linearLayout12;
    this.linearLayout13 = linearLayout13;
    this.noResultLayout = noResultLayout;
    this.searchText = searchText;
    this.textView59 = textView59;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationInputTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationInputTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so it returns the layout root. When
    // attachToParent is true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.activity_navigation_input_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationInputTipsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.imageView27;
      ImageView imageView27 = rootView.findViewById(id);
      if (imageView27 == null) {
        break missingId;
      }

      id = R.id.inputtip_list;
      ListView inputtipList = rootView.findViewById(id);
      if (inputtipList == null) {
        break missingId;
      }

      id = R.id.keyWord;
      SearchView keyWord = rootView.findViewById(id);
      if (keyWord == null) {
        break missingId;
      }

      // No lookup is needed here because the root is this view. The cast throws a
      // ClassCastException at this point if the root is not a ConstraintLayout, before the
      // remaining lookups run.
      ConstraintLayout linearLayout12 = (ConstraintLayout) rootView;

      id = R.id.linearLayout13;
      LinearLayout linearLayout13 = rootView.findViewById(id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      ConstraintLayout noResultLayout = rootView.findViewById(id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = rootView.findViewById(id);
      if (textView59 == null) {
        break missingId;
      }

      // By this point every lookup has succeeded. The root is passed twice: once as the binding
      // root and once as linearLayout12.
      return new ActivityNavigationInputTipsBinding((ConstraintLayout) rootView, back, imageView27,
          inputtipList, keyWord, linearLayout12, linearLayout13, noResultLayout, searchText,
          textView59);
    }
    // getResourceName gives package:type/entry. For example, a missing inputtip_list produces
    // com.melronia.carbot:id/inputtip_list in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
