/*
 * Inflates or wraps the navi_list_item layout and exposes its address text, divider, lin
 * container, skinnable name text and number text. bind checks five ids in order and throws on the
 * first one missing. itemLayout is not looked up; it is the RelativeLayout root, so it and
 * getRoot() return the same view.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatTextView;

public final class NaviListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final View divider;

  /**
   * Holds the root RelativeLayout itself, the same object that getRoot returns, not a separate
   * child.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayout lin;

  /**
   * Typed as SkinCompatTextView from the skin.support library, so the layout must declare that
   * class for id name, or bind's cast fails.
   */
  @NonNull
  public final SkinCompatTextView name;

  @NonNull
  public final TextView textNum;

  /**
   * Private, so instances come only from bind, which passes only views it found.
   */
  private NaviListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull View divider, @NonNull RelativeLayout itemLayout, @NonNull LinearLayout lin,
      @NonNull SkinCompatTextView name, @NonNull TextView textNum) {
    this.rootView = rootView;
    this.address = address;
    this.divider = divider;
    this.itemLayout = itemLayout;
    this.lin = lin;
    this.name = name;
    this.textNum = textNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NaviListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NaviListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs LayoutParams. attachToParent true needs a non-null parent, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.navi_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NaviListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Lookups stop at the first null, so with both lin and text_num missing, only lin is reported.
    missingId: {
      id = R.id.address;
      TextView address = (TextView) rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step cannot trigger the missing-id path. id
      // still holds R.id.divider here but is reassigned before the next check.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.lin;
      LinearLayout lin = (LinearLayout) rootView.findViewById(id);
      if (lin == null) {
        break missingId;
      }

      id = R.id.name;
      SkinCompatTextView name = (SkinCompatTextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.text_num;
      TextView textNum = (TextView) rootView.findViewById(id);
      if (textNum == null) {
        break missingId;
      }

      return new NaviListItemBinding((RelativeLayout) rootView, address, divider, itemLayout, lin,
          name, textNum);
    }
    // getResourceName turns the int id from the failed lookup into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
