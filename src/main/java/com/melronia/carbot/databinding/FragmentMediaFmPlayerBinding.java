/*
 * Gives typed, final references to the views of the fragment_media_fm_player layout, including the
 * playback buttons, seek bar, title texts and a nested top-section binding, so callers need no
 * lookups of their own. Both inflate methods build the view tree and pass it to bind. A caller can
 * also call bind directly on a tree it already has. bind resolves every id under the root and
 * calls the private constructor only when all of them are found. After that the caller reads the
 * public fields and puts getRoot() on screen.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageView;

public final class FragmentMediaFmPlayerBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, exposed only through getRoot(). bind casts the root to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is set once by the constructor from a lookup that succeeded in bind, so
   * it stays non-null for the life of the binding.
   */
  @NonNull
  public final ImageView img1;

  /**
   * Declared as a plain ImageView, while the neighbouring buttons are SkinCompatImageView. The
   * generic findViewById result is cast to the declared type when assigned, so the layout element
   * must be compatible or bind throws ClassCastException.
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
  public final SkinCompatImageView imgPlayMode;

  @NonNull
  public final LinearLayout linBottom;

  @NonNull
  public final LinearLayout linController1Wrapper;

  @NonNull
  public final RelativeLayout relBottomWrapper;

  /**
   * The seek bar is bound like every other view. Its range and listeners are not set here, so
   * whoever holds the binding must configure it.
   */
  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView textAuthor;

  @NonNull
  public final TextView textFindSame;

  @NonNull
  public final TextView textName;

  /**
   * Holds the binding of the top section, not a raw View. bind builds it from the view with id
   * top_wrapper.
   */
  @NonNull
  public final LayoutCommMediaTop1Binding topWrapper;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned non-null.
   */
  private FragmentMediaFmPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img1,
      @NonNull ImageView imgBtnControllerPlay, @NonNull SkinCompatImageView imgBtnNext,
      @NonNull SkinCompatImageView imgBtnPre, @NonNull SkinCompatImageView imgLike,
      @NonNull SkinCompatImageView imgMenu, @NonNull SkinCompatImageView imgPlayMode,
      @NonNull LinearLayout linBottom, @NonNull LinearLayout linController1Wrapper,
      @NonNull RelativeLayout relBottomWrapper, @NonNull SeekBar seekbar,
      @NonNull TextView textAuthor, @NonNull TextView textFindSame, @NonNull TextView textName,
      @NonNull LayoutCommMediaTop1Binding topWrapper) {
    this.rootView = rootView;
    this.img1 = img1;
    this.imgBtnControllerPlay = imgBtnControllerPlay;
    this.imgBtnNext = imgBtnNext;
    this.imgBtnPre = imgBtnPre;
    this.imgLike = imgLike;
    this.imgMenu = imgMenu;
    this.imgPlayMode = imgPlayMode;
    this.linBottom = linBottom;
    this.linController1Wrapper = linController1Wrapper;
    this.relBottomWrapper = relBottomWrapper;
    this.seekbar = seekbar;
    this.textAuthor = textAuthor;
    this.textFindSame = textFindSame;
    this.textName = textName;
    this.topWrapper = topWrapper;
  }

  /**
   * Returns the root passed to the constructor, typed as ConstraintLayout rather than the View
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build LayoutParams from the root's layout_
   * attributes, so the caller must supply params when adding the view.
   */
  @NonNull
  public static FragmentMediaFmPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false. When asked to attach, LayoutInflater returns the
   * parent instead of the new layout, and bind needs the layout's own root. The manual addView
   * that follows gives the same placement.
   */
  @NonNull
  public static FragmentMediaFmPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_fm_player, parent, false);
    // A true attachToParent requires a non-null parent. With null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the fixed order below, and findViewById also matches rootView itself. id always
   * holds the id currently being tried, so after a break it names the view that is absent.
   */
  @NonNull
  public static FragmentMediaFmPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The block is left only by break, because success returns from inside it. For example, if
    // img1 and img_btn_controller_play are found but img_btn_next is not, id equals
    // R.id.img_btn_next at the break, and no later view is searched.
    missingId: {
      id = R.id.img1;
      ImageView img1 = rootView.findViewById(id);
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

      id = R.id.rel_bottom_wrapper;
      RelativeLayout relBottomWrapper = rootView.findViewById(id);
      if (relBottomWrapper == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = rootView.findViewById(id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.text_author;
      TextView textAuthor = rootView.findViewById(id);
      if (textAuthor == null) {
        break missingId;
      }

      id = R.id.text_find_same;
      TextView textFindSame = rootView.findViewById(id);
      if (textFindSame == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // Fetched as a plain View and passed to LayoutCommMediaTop1Binding.bind. The returned
      // binding is what goes into the constructor.
      id = R.id.top_wrapper;
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      LayoutCommMediaTop1Binding binding_topWrapper = LayoutCommMediaTop1Binding.bind(topWrapper);

      // This cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child lookup succeeded.
      return new FragmentMediaFmPlayerBinding((ConstraintLayout) rootView, img1,
          imgBtnControllerPlay, imgBtnNext, imgBtnPre, imgLike, imgMenu, imgPlayMode, linBottom,
          linController1Wrapper, relBottomWrapper, seekbar, textAuthor, textFindSame, textName,
          binding_topWrapper);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
