/*
 * Binds the fragment_music layout to typed view fields. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up each required child by ID and hands
 * the results to the private constructor, which stores them in final fields. A binding therefore
 * refers to one inflated tree only. bind throws as soon as one required ID cannot be found, so a
 * returned binding never has a null field.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.MyRecycleView;

import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatTextView;

public final class FragmentMusicBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is the same object bind received, cast to RelativeLayout, and
   * callers reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgFavorite;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final ImageView imgRecentPlay;

  @NonNull
  public final SkinCompatLinearLayout linSwitch;

  @NonNull
  public final MyRecycleView recyclerMusic;

  @NonNull
  public final LinearLayout relFunctions;

  @NonNull
  public final SkinCompatTextView textGuessTitle;

  @NonNull
  public final TextView textNoResult;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a non-null view.
   */
  private FragmentMusicBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView imgFavorite, @NonNull ImageView imgMenu, @NonNull ImageView imgRecentPlay,
      @NonNull SkinCompatLinearLayout linSwitch, @NonNull MyRecycleView recyclerMusic,
      @NonNull LinearLayout relFunctions, @NonNull SkinCompatTextView textGuessTitle,
      @NonNull TextView textNoResult) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgFavorite = imgFavorite;
    this.imgMenu = imgMenu;
    this.imgRecentPlay = imgRecentPlay;
    this.linSwitch = linSwitch;
    this.recyclerMusic = recyclerMusic;
    this.relFunctions = relFunctions;
    this.textGuessTitle = textGuessTitle;
    this.textNoResult = textNoResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is the concrete RelativeLayout rather than View, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree comes back detached and takes no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent. It still returns the layout's own root rather than the parent, which is the view
    // bind must receive. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, leaving id set to the
    // ID that was not found. Example: if divider and img_favorite are found but img_menu is not,
    // id ends as R.id.img_menu and the six later lookups never run.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_favorite;
      ImageView imgFavorite = rootView.findViewById(id);
      if (imgFavorite == null) {
        break missingId;
      }

      id = R.id.img_menu;
      ImageView imgMenu = rootView.findViewById(id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.img_recent_play;
      ImageView imgRecentPlay = rootView.findViewById(id);
      if (imgRecentPlay == null) {
        break missingId;
      }

      id = R.id.lin_switch;
      SkinCompatLinearLayout linSwitch = rootView.findViewById(id);
      if (linSwitch == null) {
        break missingId;
      }

      id = R.id.recycler_music;
      MyRecycleView recyclerMusic = rootView.findViewById(id);
      if (recyclerMusic == null) {
        break missingId;
      }

      id = R.id.rel_functions;
      LinearLayout relFunctions = rootView.findViewById(id);
      if (relFunctions == null) {
        break missingId;
      }

      id = R.id.text_guess_title;
      SkinCompatTextView textGuessTitle = rootView.findViewById(id);
      if (textGuessTitle == null) {
        break missingId;
      }

      id = R.id.text_no_result;
      TextView textNoResult = rootView.findViewById(id);
      if (textNoResult == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentMusicBinding((RelativeLayout) rootView, divider, imgFavorite, imgMenu,
          imgRecentPlay, linSwitch, recyclerMusic, relFunctions, textGuessTitle, textNoResult);
    }
    // getResourceName gives the full package:id/name form, so the message ends with the missing
    // entry, such as id/img_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
