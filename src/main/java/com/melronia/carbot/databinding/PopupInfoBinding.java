/*
 * Inflates or wraps the popup_info layout, whose LinearLayout root holds a ConstraintLayout
 * contentView, a handle image and a limit container. It also holds seven TextViews: city,
 * countdown, limit, limit number, temp, wash and weather. Both inflate overloads end in bind,
 * which looks up all ten ids in a fixed order and either builds the instance or throws on the
 * first one not found. Because the lookups stop at the first failure, a layout lacking several ids
 * reports only the earliest of them in that order.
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

public final class PopupInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * R.id.contentView is also used by PopupMusicPushBinding. Each binding resolves it only within
   * the root it was given, so the two never see each other's view.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView imgHandle;

  @NonNull
  public final LinearLayout linLimit;

  @NonNull
  public final TextView textCity;

  @NonNull
  public final TextView textCountdown;

  @NonNull
  public final TextView textLimit;

  @NonNull
  public final TextView textLimitNumber;

  @NonNull
  public final TextView textTemp;

  @NonNull
  public final TextView textWash;

  @NonNull
  public final TextView textWeather;

  /**
   * Private, so instances come only from bind once all ten lookups have returned non-null.
   */
  private PopupInfoBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout contentView,
      @NonNull ImageView imgHandle, @NonNull LinearLayout linLimit, @NonNull TextView textCity,
      @NonNull TextView textCountdown, @NonNull TextView textLimit,
      @NonNull TextView textLimitNumber, @NonNull TextView textTemp, @NonNull TextView textWash,
      @NonNull TextView textWeather) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.imgHandle = imgHandle;
    this.linLimit = linLimit;
    this.textCity = textCity;
    this.textCountdown = textCountdown;
    this.textLimit = textLimit;
    this.textLimitNumber = textLimitNumber;
    this.textTemp = textTemp;
    this.textWash = textWash;
    this.textWeather = textWeather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. attachToParent true then calls addView on it,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // A break skips the constructor and reaches the throw with id unchanged. For example, if both
    // text_temp and text_weather are missing, the walk stops at text_temp, so only text_temp is
    // named.
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = (ConstraintLayout) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.img_handle;
      ImageView imgHandle = (ImageView) rootView.findViewById(id);
      if (imgHandle == null) {
        break missingId;
      }

      id = R.id.lin_limit;
      LinearLayout linLimit = (LinearLayout) rootView.findViewById(id);
      if (linLimit == null) {
        break missingId;
      }

      id = R.id.text_city;
      TextView textCity = (TextView) rootView.findViewById(id);
      if (textCity == null) {
        break missingId;
      }

      id = R.id.text_countdown;
      TextView textCountdown = (TextView) rootView.findViewById(id);
      if (textCountdown == null) {
        break missingId;
      }

      id = R.id.text_limit;
      TextView textLimit = (TextView) rootView.findViewById(id);
      if (textLimit == null) {
        break missingId;
      }

      id = R.id.text_limit_number;
      TextView textLimitNumber = (TextView) rootView.findViewById(id);
      if (textLimitNumber == null) {
        break missingId;
      }

      id = R.id.text_temp;
      TextView textTemp = (TextView) rootView.findViewById(id);
      if (textTemp == null) {
        break missingId;
      }

      id = R.id.text_wash;
      TextView textWash = (TextView) rootView.findViewById(id);
      if (textWash == null) {
        break missingId;
      }

      id = R.id.text_weather;
      TextView textWeather = (TextView) rootView.findViewById(id);
      if (textWeather == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the inflated root is a LinearLayout.
      return new PopupInfoBinding((LinearLayout) rootView, contentView, imgHandle, linLimit,
          textCity, textCountdown, textLimit, textLimitNumber, textTemp, textWash, textWeather);
    }
    // getResourceName converts the failed int id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
