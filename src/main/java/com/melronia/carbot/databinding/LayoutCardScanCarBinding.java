/*
 * Gives typed, non-null access to the layout_card_scan_car layout: a LinearLayout root with a QR
 * code image and four TextViews. Both inflate overloads build the tree and call bind. bind looks
 * up the five children by id in field order, then casts the root and builds the binding. The first
 * absent id ends the lookups with a NullPointerException naming it.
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

public final class LayoutCardScanCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * img_qr_code and text_title are also looked up by LayoutCardScanPhoneBinding. Each bind
   * searches only below its own root, so here the ids resolve to this card's views.
   */
  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final TextView textNotFoundQr;

  @NonNull
  public final TextView textScanOtherPhone;

  @NonNull
  public final TextView textSwitchMethod3;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; only bind constructs it, after null-checking all five views.
   */
  private LayoutCardScanCarBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgQrCode,
      @NonNull TextView textNotFoundQr, @NonNull TextView textScanOtherPhone,
      @NonNull TextView textSwitchMethod3, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgQrCode = imgQrCode;
    this.textNotFoundQr = textNotFoundQr;
    this.textScanOtherPhone = textScanOtherPhone;
    this.textSwitchMethod3 = textSwitchMethod3;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardScanCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardScanCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return the new root, which is then added to parent by hand
    // when requested.
    View root = inflater.inflate(R.layout.layout_card_scan_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardScanCarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.img_qr_code;
      ImageView imgQrCode = rootView.findViewById(id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.text_not_found_qr;
      TextView textNotFoundQr = rootView.findViewById(id);
      if (textNotFoundQr == null) {
        break missingId;
      }

      id = R.id.text_scan_other_phone;
      TextView textScanOtherPhone = rootView.findViewById(id);
      if (textScanOtherPhone == null) {
        break missingId;
      }

      id = R.id.text_switch_method3;
      TextView textSwitchMethod3 = rootView.findViewById(id);
      if (textSwitchMethod3 == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout fails with
      // ClassCastException only after all five lookups pass.
      return new LayoutCardScanCarBinding((LinearLayout) rootView, imgQrCode, textNotFoundQr,
          textScanOtherPhone, textSwitchMethod3, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
