/*
 * Inflates or wraps the popup_music_push layout, a LinearLayout root with seven child views: a
 * ConstraintLayout contentView, an icon, an options row and four TextViews for title, subtitle,
 * play and cancel. bind looks up those seven ids in order and throws on the first one missing.
 * popRoot is the root itself, so it and getRoot() give the same LinearLayout. Callers obtain an
 * instance only through inflate or bind, since the constructor is private.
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

public final class PopupMusicPushBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout linOptions;

  /**
   * Same object as rootView. bind assigns the root here without a findViewById lookup.
   */
  @NonNull
  public final LinearLayout popRoot;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textPlay;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Receives the root twice, as rootView and as popRoot, both from the same cast in bind.
   */
  private PopupMusicPushBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ImageView imgIcon,
      @NonNull LinearLayout linOptions, @NonNull LinearLayout popRoot, @NonNull TextView textCancel,
      @NonNull TextView textPlay, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.imgIcon = imgIcon;
    this.linOptions = linOptions;
    this.popRoot = popRoot;
    this.textCancel = textCancel;
    this.textPlay = textPlay;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMusicPushBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root carries no container LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMusicPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams. attachToParent true calls addView on it and therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_music_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMusicPushBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Every break reaches the throw below with id set to the lookup that returned null. For
    // example, a missing text_play yields a message naming text_play.
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = (ConstraintLayout) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = (ImageView) rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.lin_options;
      LinearLayout linOptions = (LinearLayout) rootView.findViewById(id);
      if (linOptions == null) {
        break missingId;
      }

      // Assigned between the lin_options and text_cancel lookups without touching id. This is
      // correct because id is reset just before the text_cancel lookup, and the cast requires a
      // LinearLayout root.
      LinearLayout popRoot = (LinearLayout) rootView;

      id = R.id.text_cancel;
      TextView textCancel = (TextView) rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_play;
      TextView textPlay = (TextView) rootView.findViewById(id);
      if (textPlay == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      TextView textSubTitle = (TextView) rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new PopupMusicPushBinding((LinearLayout) rootView, contentView, imgIcon, linOptions,
          popRoot, textCancel, textPlay, textSubTitle, textTitle);
    }
    // Runs only after a break, so the name always belongs to an id whose lookup failed, never to
    // popRoot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
