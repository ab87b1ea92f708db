/*
 * Binds the fragment_media_search_list layout: a RelativeLayout root holding an ImageView, a
 * MyRecycleView and three TextViews, with no nested binding. inflate creates the tree and passes
 * it to bind. bind checks each id in order and builds the instance through the private constructor
 * only when all are present.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.MyRecycleView;

public final class FragmentMediaSearchListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed ImageView, so the element with id progress must be an ImageView or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ImageView progress;

  @NonNull
  public final MyRecycleView recycler;

  @NonNull
  public final TextView textNoResult;

  @NonNull
  public final TextView textPlayAll;

  @NonNull
  public final TextView textSubTitle;

  /**
   * Private, so instances come only from bind, with every view non-null.
   */
  private FragmentMediaSearchListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView progress, @NonNull MyRecycleView recycler, @NonNull TextView textNoResult,
      @NonNull TextView textPlayAll, @NonNull TextView textSubTitle) {
    this.rootView = rootView;
    this.progress = progress;
    this.recycler = recycler;
    this.textNoResult = textNoResult;
    this.textPlayAll = textPlayAll;
    this.textSubTitle = textSubTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so bind receives the layout root, then adds it to parent itself. A
   * true attachToParent with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentMediaSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaSearchListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // For example, if progress is absent, the first check breaks with id equal to R.id.progress,
    // and no other view is searched.
    missingId: {
      id = R.id.progress;
      ImageView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      MyRecycleView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_no_result;
      TextView textNoResult = rootView.findViewById(id);
      if (textNoResult == null) {
        break missingId;
      }

      id = R.id.text_play_all;
      TextView textPlayAll = rootView.findViewById(id);
      if (textPlayAll == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      TextView textSubTitle = rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException when the layout's top element is not a
      // RelativeLayout.
      return new FragmentMediaSearchListBinding((RelativeLayout) rootView, progress, recycler,
          textNoResult, textPlayAll, textSubTitle);
    }
    // Turns the last tried id into its resource name for the message, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
