/*
 * Binds the white variant of the top bar. It inflates its own layout resource but resolves the
 * same three IDs as the plain top bar binding: a back image, a right image and a title. inflate
 * passes the new root to bind, which returns a binding holding all three views or throws when one
 * of them is absent.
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

public final class CommTopLayoutWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commImgTopBack;

  @NonNull
  public final ImageView commImgTopRight;

  @NonNull
  public final TextView commTextTopTitle;

  private CommTopLayoutWhiteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView commImgTopBack, @NonNull ImageView commImgTopRight,
      @NonNull TextView commTextTopTitle) {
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
  public static CommTopLayoutWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommTopLayoutWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout params;
    // addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.comm_top_layout_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommTopLayoutWhiteBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out of the block with id still naming that lookup, so the thrown
    // message carries the first missing ID in the order back, right, title.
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

      return new CommTopLayoutWhiteBinding((LinearLayout) rootView, commImgTopBack, commImgTopRight,
          commTextTopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
