/*
 * Gives typed, non-null access to the layout_card_scan_usb_guide layout: a LinearLayout root with
 * two TextViews. Both inflate overloads end in bind. bind finds text_connected_usb and then
 * text_usb_guide_title by id and returns a binding only when both exist; otherwise it throws a
 * NullPointerException with the absent id's resource name.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutCardScanUsbGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textConnectedUsb;

  @NonNull
  public final TextView textUsbGuideTitle;

  /**
   * Private; bind is its only caller, after both lookups succeeded.
   */
  private LayoutCardScanUsbGuideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textConnectedUsb, @NonNull TextView textUsbGuideTitle) {
    this.rootView = rootView;
    this.textConnectedUsb = textConnectedUsb;
    this.textUsbGuideTitle = textUsbGuideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardScanUsbGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardScanUsbGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the new root. A true flag needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.layout_card_scan_usb_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardScanUsbGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.text_connected_usb;
      TextView textConnectedUsb = rootView.findViewById(id);
      if (textConnectedUsb == null) {
        break missingId;
      }

      id = R.id.text_usb_guide_title;
      TextView textUsbGuideTitle = rootView.findViewById(id);
      if (textUsbGuideTitle == null) {
        break missingId;
      }

      // Root cast last: a root that is not a LinearLayout throws ClassCastException after both ids
      // resolve.
      return new LayoutCardScanUsbGuideBinding((LinearLayout) rootView, textConnectedUsb,
          textUsbGuideTitle);
    }
    // If both TextViews are absent, the message names text_connected_usb, the first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
