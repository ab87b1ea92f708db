/*
 * Binds the fragment_media_player layout, whose ConstraintLayout root holds a nested
 * ConstraintLayout, playback and menu buttons, track texts and a nested top-section binding. The
 * inflate methods create the tree and call bind. bind looks up each id in order and builds the
 * instance through the private constructor once every view is found. If a view is absent, bind
 * throws a NullPointerException naming it instead. Callers then read the final public fields and
 * show getRoot().
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageView;

public final class FragmentMediaPlayerBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout inside the root, checked first in bind, so its absence stops every other
   * lookup.
   */
  @NonNull
  public final ConstraintLayout constraintMusicPic;

  /**
   * Each public field is assigned exactly once by the constructor and is never null, since bind
   * constructs only after all lookups succeed.
   */
  @NonNull
  public final SkinCompatImageView img1;

  /**
   * A plain ImageView among SkinCompatImageView siblings. The assignment in bind casts the lookup
   * result to this type.
   */
  @NonNull
  public final ImageView imgBtnControllerPlay;

  @NonNull
  public final SkinCompatImageView imgBtnNext;

  @NonNull
  public final SkinCompatImageView imgBtnPre;

  @NonNull
  public final SkinCompatImageView imgLike;

  @NonNull
  public final SkinCompatImageView imgMenu;

  @NonNull
  public final SkinCompatImageView imgPlayFlag;

  @NonNull
  public final SkinCompatImageView imgPlayMode;

  @NonNull
  public final LinearLayout linBottom;

  @NonNull
  public final LinearLayout linController1Wrapper;

  @NonNull
  public final TextView textAuthor;

  @NonNull
  public final TextView textName;

  /**
   * Stores the binding of the top section built by LayoutCommMediaTop1Binding.bind, not the raw
   * View.
   */
  @NonNull
  public final LayoutCommMediaTop1Binding topWrapper;

  /**
   * Private, so only bind creates instances, and only with non-null arguments.
   */
  private FragmentMediaPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintMusicPic, @NonNull SkinCompatImageView img1,
      @NonNull ImageView imgBtnControllerPlay, @NonNull SkinCompatImageView imgBtnNext,
      @NonNull SkinCompatImageView imgBtnPre, @NonNull SkinCompatImageView imgLike,
      @NonNull SkinCompatImageView imgMenu, @NonNull SkinCompatImageView imgPlayFlag,
      @NonNull SkinCompatImageView imgPlayMode, @NonNull LinearLayout linBottom,
      @NonNull LinearLayout linController1Wrapper, @NonNull TextView textAuthor,
      @NonNull TextView textName, @NonNull LayoutCommMediaTop1Binding topWrapper) {
    this.rootView = rootView;
    this.constraintMusicPic = constraintMusicPic;
    this.img1 = img1;
    this.imgBtnControllerPlay = imgBtnControllerPlay;
    this.imgBtnNext = imgBtnNext;
    this.imgBtnPre = imgBtnPre;
    this.imgLike = imgLike;
    this.imgMenu = imgMenu;
    this.imgPlayFlag = imgPlayFlag;
    this.imgPlayMode = imgPlayMode;
    this.linBottom = linBottom;
    this.linController1Wrapper = linController1Wrapper;
    this.textAuthor = textAuthor;
    this.textName = textName;
    this.topWrapper = topWrapper;
  }

  /**
   * Returns the constructor's root, typed ConstraintLayout rather than ViewBinding's View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes yield no LayoutParams, so the caller supplies
   * them when it adds the view.
   */
  @NonNull
  public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, because attaching makes LayoutInflater return the parent,
    // while bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_media_player, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup, so at any break it holds the id of the view that was not
   * found.
   */
  @NonNull
  public static FragmentMediaPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // For example, if constraint_music_pic and img1 are found but img_btn_controller_play is not,
    // the break leaves id as R.id.img_btn_controller_play, and the remaining views are not
    // searched.
    missingId: {
      id = R.id.constraint_music_pic;
      ConstraintLayout constraintMusicPic = rootView.findViewById(id);
      if (constraintMusicPic == null) {
        break missingId;
      }

      id = R.id.img1;
      SkinCompatImageView img1 = rootView.findViewById(id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_btn_controller_play;
      ImageView imgBtnControllerPlay = rootView.findViewById(id);
      if (imgBtnControllerPlay == null) {
        break missingId;
      }

      id = R.id.img_btn_next;
      SkinCompatImageView imgBtnNext = rootView.findViewById(id);
      if (imgBtnNext == null) {
        break missingId;
      }

      id = R.id.img_btn_pre;
      SkinCompatImageView imgBtnPre = rootView.findViewById(id);
      if (imgBtnPre == null) {
        break missingId;
      }

      id = R.id.img_like;
      SkinCompatImageView imgLike = rootView.findViewById(id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.img_menu;
      SkinCompatImageView imgMenu = rootView.findViewById(id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.img_play_flag;
      SkinCompatImageView imgPlayFlag = rootView.findViewById(id);
      if (imgPlayFlag == null) {
        break missingId;
      }

      id = R.id.img_play_mode;
      SkinCompatImageView imgPlayMode = rootView.findViewById(id);
      if (imgPlayMode == null) {
        break missingId;
      }

      id = R.id.lin_bottom;
      LinearLayout linBottom = rootView.findViewById(id);
      if (linBottom == null) {
        break missingId;
      }

      id = R.id.lin_controller1_wrapper;
      LinearLayout linController1Wrapper = rootView.findViewById(id);
      if (linController1Wrapper == null) {
        break missingId;
      }

      id = R.id.text_author;
      TextView textAuthor = rootView.findViewById(id);
      if (textAuthor == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // Found as a plain View and converted into a nested binding before the constructor runs.
      id = R.id.top_wrapper;
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      LayoutCommMediaTop1Binding binding_topWrapper = LayoutCommMediaTop1Binding.bind(topWrapper);

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentMediaPlayerBinding((ConstraintLayout) rootView, constraintMusicPic, img1,
          imgBtnControllerPlay, imgBtnNext, imgBtnPre, imgLike, imgMenu, imgPlayFlag, imgPlayMode,
          linBottom, linController1Wrapper, textAuthor, textName, binding_topWrapper);
    }
    // Produces the package:type/entry name of the missing id. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
