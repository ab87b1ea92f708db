/*
 * Binds the fragment_media_music_list layout, whose RelativeLayout root holds playback buttons,
 * track texts, a ViewPager with a PageIndexView, and a nested top-section binding. Callers get an
 * instance from inflate, which creates the tree and hands it to bind, or by calling bind on an
 * existing tree. bind resolves each id in a fixed order and throws a NullPointerException naming
 * the first absent view. Otherwise it passes every view to the private constructor. All public
 * fields are final, so an instance always points at the views of the tree it was bound to.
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
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.view.PageIndexView;

import skin.support.widget.SkinCompatImageView;

public final class FragmentMediaMusicListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain ImageView, unlike the SkinCompatImageView buttons, so the layout element only
   * has to be an ImageView.
   */
  @NonNull
  public final ImageView imgBtnControllerPlay;

  @NonNull
  public final SkinCompatImageView imgNext;

  @NonNull
  public final SkinCompatImageView imgPlayMode;

  @NonNull
  public final SkinCompatImageView imgPlayer;

  @NonNull
  public final SkinCompatImageView imgPre;

  @NonNull
  public final LinearLayout linInfo;

  /**
   * Typed RelativeLayout, unlike the LinearLayout fields, so the element with id lin_pages must be
   * a RelativeLayout or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout linPages;

  @NonNull
  public final LinearLayout linPlayWrapper;

  @NonNull
  public final LinearLayout linTopWrapper;

  /**
   * Looked up through R.id.pageIndex, so the id written in the layout must match that exact
   * spelling.
   */
  @NonNull
  public final PageIndexView pageIndex;

  @NonNull
  public final TextView textAuthor;

  @NonNull
  public final TextView textName;

  @NonNull
  public final LayoutCommMediaTop1Binding topWrapper;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Typed only as View, so no cast can fail for it.
   */
  @NonNull
  public final View vl2;

  /**
   * Private, so bind is the only caller and every argument it receives has passed a null check.
   */
  private FragmentMediaMusicListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgBtnControllerPlay, @NonNull SkinCompatImageView imgNext,
      @NonNull SkinCompatImageView imgPlayMode, @NonNull SkinCompatImageView imgPlayer,
      @NonNull SkinCompatImageView imgPre, @NonNull LinearLayout linInfo,
      @NonNull RelativeLayout linPages, @NonNull LinearLayout linPlayWrapper,
      @NonNull LinearLayout linTopWrapper, @NonNull PageIndexView pageIndex,
      @NonNull TextView textAuthor, @NonNull TextView textName,
      @NonNull LayoutCommMediaTop1Binding topWrapper, @NonNull ViewPager viewPager,
      @NonNull View vl2) {
    this.rootView = rootView;
    this.imgBtnControllerPlay = imgBtnControllerPlay;
    this.imgNext = imgNext;
    this.imgPlayMode = imgPlayMode;
    this.imgPlayer = imgPlayer;
    this.imgPre = imgPre;
    this.linInfo = linInfo;
    this.linPages = linPages;
    this.linPlayWrapper = linPlayWrapper;
    this.linTopWrapper = linTopWrapper;
    this.pageIndex = pageIndex;
    this.textAuthor = textAuthor;
    this.textName = textName;
    this.topWrapper = topWrapper;
    this.viewPager = viewPager;
    this.vl2 = vl2;
  }

  /**
   * Returns the constructor's root with its RelativeLayout type, narrower than ViewBinding's View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes produce no LayoutParams until the
   * caller adds the view somewhere.
   */
  @NonNull
  public static FragmentMediaMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root that bind needs, not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_media_music_list, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaMusicListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // For example, with all views present except view_pager, id holds R.id.view_pager at the
    // break, and vl2 is never searched.
    missingId: {
      id = R.id.img_btn_controller_play;
      ImageView imgBtnControllerPlay = rootView.findViewById(id);
      if (imgBtnControllerPlay == null) {
        break missingId;
      }

      id = R.id.img_next;
      SkinCompatImageView imgNext = rootView.findViewById(id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.img_play_mode;
      SkinCompatImageView imgPlayMode = rootView.findViewById(id);
      if (imgPlayMode == null) {
        break missingId;
      }

      id = R.id.img_player;
      SkinCompatImageView imgPlayer = rootView.findViewById(id);
      if (imgPlayer == null) {
        break missingId;
      }

      id = R.id.img_pre;
      SkinCompatImageView imgPre = rootView.findViewById(id);
      if (imgPre == null) {
        break missingId;
      }

      id = R.id.lin_info;
      LinearLayout linInfo = rootView.findViewById(id);
      if (linInfo == null) {
        break missingId;
      }

      id = R.id.lin_pages;
      RelativeLayout linPages = rootView.findViewById(id);
      if (linPages == null) {
        break missingId;
      }

      id = R.id.lin_play_wrapper;
      LinearLayout linPlayWrapper = rootView.findViewById(id);
      if (linPlayWrapper == null) {
        break missingId;
      }

      id = R.id.lin_top_wrapper;
      LinearLayout linTopWrapper = rootView.findViewById(id);
      if (linTopWrapper == null) {
        break missingId;
      }

      id = R.id.pageIndex;
      PageIndexView pageIndex = rootView.findViewById(id);
      if (pageIndex == null) {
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

      id = R.id.top_wrapper;
      View topWrapper = rootView.findViewById(id);
      if (topWrapper == null) {
        break missingId;
      }
      // The nested binding is built before view_pager and vl2 are checked. If either is absent,
      // the nested binding is already made and is dropped when the exception is thrown.
      LayoutCommMediaTop1Binding binding_topWrapper = LayoutCommMediaTop1Binding.bind(topWrapper);

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.vl2;
      View vl2 = rootView.findViewById(id);
      if (vl2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a RelativeLayout.
      return new FragmentMediaMusicListBinding((RelativeLayout) rootView, imgBtnControllerPlay,
          imgNext, imgPlayMode, imgPlayer, imgPre, linInfo, linPages, linPlayWrapper, linTopWrapper,
          pageIndex, textAuthor, textName, binding_topWrapper, viewPager, vl2);
    }
    // Converts the last tried id into its resource name. It throws Resources.NotFoundException if
    // the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
