/*
 * Binds the activity_wx_message_item layout to typed views. The static inflate methods create the
 * tree and pass its root to bind, which looks up two images, a RelativeLayout and four text views
 * by id, then builds the holder through the private constructor. getRoot returns the root
 * LinearLayout. bind requires each id to be present under the root and stops at the first absent
 * one with a NullPointerException naming it.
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

public final class ActivityWxMessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEnd;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final RelativeLayout relItemsWrapper;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textCount1;

  @NonNull
  public final TextView textItemNo;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind calls this constructor, after confirming every view it passes is non-null.
   */
  private ActivityWxMessageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEnd, @NonNull ImageView imgIcon,
      @NonNull RelativeLayout relItemsWrapper, @NonNull TextView textCount,
      @NonNull TextView textCount1, @NonNull TextView textItemNo, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgEnd = imgEnd;
    this.imgIcon = imgIcon;
    this.relItemsWrapper = relItemsWrapper;
    this.textCount = textCount;
    this.textCount1 = textCount1;
    this.textItemNo = textItemNo;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWxMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a container as parent with attachToParent false gives the root that container's layout
   * params without adding it; true with a null parent fails at addView.
   */
  @NonNull
  public static ActivityWxMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wx_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to it, so the first missing view is the one
    // reported, in the order img_end, img_icon, rel_items_wrapper, text_count, text_count1,
    // text_item_no, text_title.
    missingId: {
      id = R.id.img_end;
      ImageView imgEnd = rootView.findViewById(id);
      if (imgEnd == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.rel_items_wrapper;
      // The typed local casts the generic findViewById result, so an element with this id that is
      // not a RelativeLayout fails with ClassCastException.
      RelativeLayout relItemsWrapper = rootView.findViewById(id);
      if (relItemsWrapper == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = rootView.findViewById(id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_count1;
      TextView textCount1 = rootView.findViewById(id);
      if (textCount1 == null) {
        break missingId;
      }

      id = R.id.text_item_no;
      TextView textItemNo = rootView.findViewById(id);
      if (textItemNo == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast succeeds only when the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityWxMessageItemBinding((LinearLayout) rootView, imgEnd, imgIcon,
          relItemsWrapper, textCount, textCount1, textItemNo, textTitle);
    }
    // Resolves the integer id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
