/*
 * Binds the fragment_media_music_list1 layout, whose RelativeLayout root holds a plain View, a
 * MyRecycleView, a no-result TextView and a nested top-section binding. inflate builds the tree
 * and delegates to bind. bind checks each id in order and creates the instance through the private
 * constructor only once all are found.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.MyRecycleView;

public final class FragmentMediaMusicList1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any element with id line satisfies the lookup without a cast failure.
   */
  @NonNull
  public final View line;

  @NonNull
  public final MyRecycleView recycler;

  @NonNull
  public final TextView textNoResult;

  @NonNull
  public final LayoutCommMediaTop1Binding topWrapper;

  /**
   * Private, so every instance comes from bind with all four references non-null.
   */
  private FragmentMediaMusicList1Binding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull MyRecycleView recycler, @NonNull TextView textNoResult,
      @NonNull LayoutCommMediaTop1Binding topWrapper) {
    this.rootView = rootView;
    this.line = line;
    this.recycler = recycler;
    this.textNoResult = textNoResult;
    this.topWrapper = topWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaMusicList1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so bind receives the layout root rather than the parent, then
   * calls addView itself. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static FragmentMediaMusicList1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_music_list1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaMusicList1Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // For example, if line and recycler exist but text_no_result does not, id is
    // R.id.text_no_result at the break, the message carries that name, and top_wrapper is never
    // searched.
    missingId: {
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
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

      id = R.id.top_wrapper;
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      // The raw view is handed to LayoutCommMediaTop1Binding.bind, and only the resulting binding
      // is kept.
      LayoutCommMediaTop1Binding binding_topWrapper = LayoutCommMediaTop1Binding.bind(topWrapper);

      // Casting rootView throws ClassCastException when the layout's top element is not a
      // RelativeLayout.
      return new FragmentMediaMusicList1Binding((RelativeLayout) rootView, line, recycler,
          textNoResult, binding_topWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
