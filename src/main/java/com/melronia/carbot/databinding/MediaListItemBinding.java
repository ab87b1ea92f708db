/*
 * Inflates or wraps the media_list_item layout and exposes its six child views as final fields,
 * each typed to match the layout. Both inflate overloads lead to bind, which looks up every
 * required id under the given root. bind then either builds an instance or throws an exception
 * naming the first id it could not find. The root must be a RelativeLayout, because bind casts it
 * to that type and getRoot returns it.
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

public final class MediaListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final ImageView imgPlaying;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSinger;

  @NonNull
  public final TextView viewLine;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling here.
   */
  private MediaListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView imgLike, @NonNull ImageView imgPlaying, @NonNull TextView textName,
      @NonNull TextView textSinger, @NonNull TextView viewLine) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgLike = imgLike;
    this.imgPlaying = imgPlaying;
    this.textName = textName;
    this.textSinger = textSinger;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no LayoutParams from a
    // container until a caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams. Attaching happens
    // separately below, so attachToParent true needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.media_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // A break from this labelled block skips the constructor and falls through to the throw, with
    // id still holding the lookup that failed. For example, if img_like is absent, id equals
    // R.id.img_like and the message names that entry.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_like;
      // The cast throws ClassCastException if a view with this id exists but is not an ImageView.
      ImageView imgLike = (ImageView) rootView.findViewById(id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.img_playing;
      ImageView imgPlaying = (ImageView) rootView.findViewById(id);
      if (imgPlaying == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = (TextView) rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_singer;
      TextView textSinger = (TextView) rootView.findViewById(id);
      if (textSinger == null) {
        break missingId;
      }

      id = R.id.view_line;
      TextView viewLine = (TextView) rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new MediaListItemBinding((RelativeLayout) rootView, divider, imgLike, imgPlaying,
          textName, textSinger, viewLine);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies exactly
    // which layout id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
