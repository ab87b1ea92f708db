/*
 * Gives typed, non-null access to the layout_card_scan_phone layout: a LinearLayout root with a QR
 * code image, a title and a text_switch_method view. inflate creates the tree and passes its top
 * view to bind. bind finds the three children by id and builds the binding, or throws naming the
 * first absent id.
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

public final class LayoutCardScanPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same img_qr_code id as LayoutCardScanCarBinding. The lookup is limited to this
   * binding's root, so only this card's image is found.
   */
  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final TextView textSwitchMethod;

  @NonNull
  public final TextView textTitle;

  private LayoutCardScanPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgQrCode,
      @NonNull TextView textSwitchMethod, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgQrCode = imgQrCode;
    this.textSwitchMethod = textSwitchMethod;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardScanPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardScanPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return the new root, which is added to parent afterwards
    // only on request.
    View root = inflater.inflate(R.layout.layout_card_scan_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardScanPhoneBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.img_qr_code;
      ImageView imgQrCode = rootView.findViewById(id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.text_switch_method;
      TextView textSwitchMethod = rootView.findViewById(id);
      if (textSwitchMethod == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Cast after all lookups: a root that is not a LinearLayout throws ClassCastException once
      // the ids have all resolved.
      return new LayoutCardScanPhoneBinding((LinearLayout) rootView, imgQrCode, textSwitchMethod,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
