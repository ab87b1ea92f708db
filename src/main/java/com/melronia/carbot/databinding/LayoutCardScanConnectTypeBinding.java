/*
 * Gives typed, non-null access to the layout_card_scan_connect_type layout: a LinearLayout root
 * with two LinearLayout entries (text_connect_ble, text_connect_usb) and three TextViews. inflate
 * creates the tree and hands its top view to bind. bind finds the five children by id in field
 * order and either returns a binding holding all of them or throws naming the first absent id.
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

public final class LayoutCardScanConnectTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout, as is textConnectUsb, not TextView. The assignment in bind casts the found
   * view, so giving this id to a TextView would throw ClassCastException there.
   */
  @NonNull
  public final LinearLayout textConnectBle;

  @NonNull
  public final LinearLayout textConnectUsb;

  @NonNull
  public final TextView textHowConnectBle;

  @NonNull
  public final TextView textHowConnectUsb;

  @NonNull
  public final TextView textSwitchMethodBack;

  /**
   * Private; bind calls it only after every lookup returned a view.
   */
  private LayoutCardScanConnectTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout textConnectBle, @NonNull LinearLayout textConnectUsb,
      @NonNull TextView textHowConnectBle, @NonNull TextView textHowConnectUsb,
      @NonNull TextView textSwitchMethodBack) {
    this.rootView = rootView;
    this.textConnectBle = textConnectBle;
    this.textConnectUsb = textConnectUsb;
    this.textHowConnectBle = textHowConnectBle;
    this.textHowConnectUsb = textHowConnectUsb;
    this.textSwitchMethodBack = textSwitchMethodBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardScanConnectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardScanConnectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the new root and bind gets it. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_card_scan_connect_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardScanConnectTypeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The two LinearLayout entries are checked before the TextViews, so if text_connect_ble is
      // absent nothing after it is searched.
      id = R.id.text_connect_ble;
      LinearLayout textConnectBle = rootView.findViewById(id);
      if (textConnectBle == null) {
        break missingId;
      }

      id = R.id.text_connect_usb;
      LinearLayout textConnectUsb = rootView.findViewById(id);
      if (textConnectUsb == null) {
        break missingId;
      }

      id = R.id.text_how_connect_ble;
      TextView textHowConnectBle = rootView.findViewById(id);
      if (textHowConnectBle == null) {
        break missingId;
      }

      id = R.id.text_how_connect_usb;
      TextView textHowConnectUsb = rootView.findViewById(id);
      if (textHowConnectUsb == null) {
        break missingId;
      }

      id = R.id.text_switch_method_back;
      TextView textSwitchMethodBack = rootView.findViewById(id);
      if (textSwitchMethodBack == null) {
        break missingId;
      }

      // The root cast is the last step; a root other than LinearLayout throws ClassCastException
      // here.
      return new LayoutCardScanConnectTypeBinding((LinearLayout) rootView, textConnectBle,
          textConnectUsb, textHowConnectBle, textHowConnectUsb, textSwitchMethodBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
