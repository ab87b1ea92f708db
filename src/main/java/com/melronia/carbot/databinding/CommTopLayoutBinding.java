/*
 * Binds a top bar layout: a LinearLayout root holding a back image, a right-side image and a title
 * text. Inflating and binding follow one path from inflate to bind. bind either fills all three
 * final fields or throws with the resource name of the first ID it could not find.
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
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class CommTopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commImgTopBack;

  @NonNull
  public final ImageView commImgTopRight;

  @NonNull
  public final TextView commTextTopTitle;

  private CommTopLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView commImgTopBack,
      @NonNull ImageView commImgTopRight, @NonNull TextView commTextTopTitle) {
    this.rootView = rootView;
    this.commImgTopBack = commImgTopBack;
    this.commImgTopRight = commImgTopRight;
    this.commTextTopTitle = commTextTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the optional addView afterwards keeps the
    // inflated root as the view that bind searches.
    View root = inflater.inflate(R.layout.comm_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommTopLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run back image, right image, then title. id is overwritten before each one, so
    // whichever lookup first returns null decides the ID named in the message.
    missingId: {
      ImageView commImgTopBack = rootView.findViewById(id = R.id.comm_img_top_back);
      if (commImgTopBack == null) {
        break missingId;
      }

      ImageView commImgTopRight = rootView.findViewById(id = R.id.comm_img_top_right);
      if (commImgTopRight == null) {
        break missingId;
      }

      TextView commTextTopTitle = rootView.findViewById(id = R.id.comm_text_top_title);
      if (commTextTopTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all the children are found, so a root of
      // another type still passes the lookups and then throws ClassCastException here.
      return new CommTopLayoutBinding((LinearLayout) rootView, commImgTopBack, commImgTopRight,
          commTextTopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
