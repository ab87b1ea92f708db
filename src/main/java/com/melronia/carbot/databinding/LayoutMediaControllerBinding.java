/*
 * Inflates layout_media_controller and keeps typed references to its RelativeLayout root and six
 * children: an ImageButton, an ImageView, a nested RelativeLayout, a SeekBar and two TextViews.
 * bind resolves the six ids in order and constructs the binding only when every one is found,
 * throwing with the first absent id otherwise. Callers get the view tree from getRoot and reach
 * the children through the public final fields, which are set once in the constructor.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutMediaControllerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imgBtn;

  @NonNull
  public final ImageView imgIcon;

  /**
   * relMain is looked up by id, while rootView is the view passed to bind. The two are the same
   * object only if the root itself carries rel_main, since findViewById also matches the view it
   * is called on.
   */
  @NonNull
  public final RelativeLayout relMain;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView textMusicName;

  @NonNull
  public final TextView textMusicSinger;

  private LayoutMediaControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imgBtn, @NonNull ImageView imgIcon,
      @NonNull RelativeLayout relMain, @NonNull SeekBar seekbar,
      @NonNull TextView textMusicName, @NonNull TextView textMusicSinger) {
    this.rootView = rootView;
    this.imgBtn = imgBtn;
    this.imgIcon = imgIcon;
    this.relMain = relMain;
    this.seekbar = seekbar;
    this.textMusicName = textMusicName;
    this.textMusicSinger = textMusicSinger;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true the root is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_media_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaControllerBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img_btn;
      ImageButton imgBtn = rootView.findViewById(id);
      if (imgBtn == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.rel_main;
      RelativeLayout relMain = rootView.findViewById(id);
      if (relMain == null) {
        break missingId;
      }

      // The SeekBar is looked up only after img_btn, img_icon and rel_main resolve, so if it is
      // missing along with an earlier view, the earlier id is the one reported.
      id = R.id.seekbar;
      SeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.text_music_name;
      TextView textMusicName = rootView.findViewById(id);
      if (textMusicName == null) {
        break missingId;
      }

      id = R.id.text_music_singer;
      TextView textMusicSinger = rootView.findViewById(id);
      if (textMusicSinger == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutMediaControllerBinding((RelativeLayout) rootView, imgBtn, imgIcon, relMain,
          seekbar, textMusicName, textMusicSinger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
