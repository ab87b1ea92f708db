/*
 * Binds the activity_weather_today layout to a holder of typed view references. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind looks up each required id
 * under that root and passes the results to the private constructor. The holder exposes the root
 * through getRoot and each found view as a final public field, with the popup_info subtree wrapped
 * in its own PopupInfoBinding. bind needs every id to resolve and the root to be a RelativeLayout,
 * and the first id that fails ends the lookup with an exception naming it.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityWeatherTodayBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is filled from the cast in bind, so the
   * layout's top element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout constraintWeather;

  @NonNull
  public final ConstraintLayout constraintWeatherToday;

  @NonNull
  public final GridView gridDays;

  @NonNull
  public final GridView gridHours;

  @NonNull
  public final ImageView imgHandle;

  @NonNull
  public final ConstraintLayout linImgBg;

  @NonNull
  public final View lineW;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView location1;

  /**
   * This field is not a raw view but the binding built over the popup_info subtree, so its own
   * fields reach the views inside that block.
   */
  @NonNull
  public final PopupInfoBinding popupInfo;

  @NonNull
  public final TextView realSmall;

  @NonNull
  public final TextView realSmall1;

  @NonNull
  public final TextView realTmp;

  @NonNull
  public final TextView realTmp1;

  @NonNull
  public final ConstraintLayout relWrapper;

  @NonNull
  public final TextView textCountdown;

  @NonNull
  public final TextView textFWash;

  @NonNull
  public final TextView textFWash1;

  @NonNull
  public final TextView textLimit;

  @NonNull
  public final TextView textLimit1;

  @NonNull
  public final TextView textWeather;

  @NonNull
  public final TextView textWeather1;

  private ActivityWeatherTodayBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout constraintWeather,
      @NonNull ConstraintLayout constraintWeatherToday, @NonNull GridView gridDays,
      @NonNull GridView gridHours, @NonNull ImageView imgHandle,
      @NonNull ConstraintLayout linImgBg, @NonNull View lineW, @NonNull TextView location,
      @NonNull TextView location1, @NonNull PopupInfoBinding popupInfo,
      @NonNull TextView realSmall, @NonNull TextView realSmall1, @NonNull TextView realTmp,
      @NonNull TextView realTmp1, @NonNull ConstraintLayout relWrapper,
      @NonNull TextView textCountdown, @NonNull TextView textFWash, @NonNull TextView textFWash1,
      @NonNull TextView textLimit, @NonNull TextView textLimit1, @NonNull TextView textWeather,
      @NonNull TextView textWeather1) {
    this.rootView = rootView;
    this.constraintWeather = constraintWeather;
    this.constraintWeatherToday = constraintWeatherToday;
    this.gridDays = gridDays;
    this.gridHours = gridHours;
    this.imgHandle = imgHandle;
    this.linImgBg = linImgBg;
    this.lineW = lineW;
    this.location = location;
    this.location1 = location1;
    this.popupInfo = popupInfo;
    this.realSmall = realSmall;
    this.realSmall1 = realSmall1;
    this.realTmp = realTmp;
    this.realTmp1 = realTmp1;
    this.relWrapper = relWrapper;
    this.textCountdown = textCountdown;
    this.textFWash = textFWash;
    this.textFWash1 = textFWash1;
    this.textLimit = textLimit;
    this.textLimit1 = textLimit1;
    this.textWeather = textWeather;
    this.textWeather1 = textWeather1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and the caller decides where it goes.
   */
  @NonNull
  public static ActivityWeatherTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToRoot false, LayoutInflater still uses parent to build the root's layout params,
   * and addView then attaches the root only when asked; attachToParent true with a null parent
   * fails at addView, so a parent is required in that case.
   */
  @NonNull
  public static ActivityWeatherTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_weather_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherTodayBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error path below, with id
    // still holding the id that failed; reaching the return means every lookup succeeded. Lookups
    // run in a fixed order, so if both grid_days and text_limit are absent, the message names
    // grid_days.
    missingId: {
      id = R.id.constraint_weather;
      // Assigning the generic findViewById result to a typed local inserts a cast, so an element
      // with this id of the wrong class fails with ClassCastException rather than the missing-view
      // error.
      ConstraintLayout constraintWeather = rootView.findViewById(id);
      if (constraintWeather == null) {
        break missingId;
      }

      id = R.id.constraint_weather_today;
      ConstraintLayout constraintWeatherToday = rootView.findViewById(id);
      if (constraintWeatherToday == null) {
        break missingId;
      }

      id = R.id.grid_days;
      GridView gridDays = rootView.findViewById(id);
      if (gridDays == null) {
        break missingId;
      }

      id = R.id.grid_hours;
      GridView gridHours = rootView.findViewById(id);
      if (gridHours == null) {
        break missingId;
      }

      id = R.id.img_handle;
      ImageView imgHandle = rootView.findViewById(id);
      if (imgHandle == null) {
        break missingId;
      }

      id = R.id.lin_img_bg;
      ConstraintLayout linImgBg = rootView.findViewById(id);
      if (linImgBg == null) {
        break missingId;
      }

      id = R.id.line_w;
      View lineW = rootView.findViewById(id);
      if (lineW == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location1;
      TextView location1 = rootView.findViewById(id);
      if (location1 == null) {
        break missingId;
      }

      // popup_info is fetched as a plain View and then bound, and PopupInfoBinding.bind runs
      // before real_small is looked up, so any failure it raises comes ahead of a missing id later
      // in this list.
      id = R.id.popup_info;
      View popupInfo = rootView.findViewById(id);
      if (popupInfo == null) {
        break missingId;
      }
      PopupInfoBinding binding_popupInfo = PopupInfoBinding.bind(popupInfo);

      id = R.id.real_small;
      TextView realSmall = rootView.findViewById(id);
      if (realSmall == null) {
        break missingId;
      }

      id = R.id.real_small1;
      TextView realSmall1 = rootView.findViewById(id);
      if (realSmall1 == null) {
        break missingId;
      }

      id = R.id.real_tmp;
      TextView realTmp = rootView.findViewById(id);
      if (realTmp == null) {
        break missingId;
      }

      id = R.id.real_tmp1;
      TextView realTmp1 = rootView.findViewById(id);
      if (realTmp1 == null) {
        break missingId;
      }

      id = R.id.rel_wrapper;
      ConstraintLayout relWrapper = rootView.findViewById(id);
      if (relWrapper == null) {
        break missingId;
      }

      id = R.id.text_countdown;
      TextView textCountdown = rootView.findViewById(id);
      if (textCountdown == null) {
        break missingId;
      }

      id = R.id.text_f_wash;
      TextView textFWash = rootView.findViewById(id);
      if (textFWash == null) {
        break missingId;
      }

      id = R.id.text_f_wash1;
      TextView textFWash1 = rootView.findViewById(id);
      if (textFWash1 == null) {
        break missingId;
      }

      id = R.id.text_limit;
      TextView textLimit = rootView.findViewById(id);
      if (textLimit == null) {
        break missingId;
      }

      id = R.id.text_limit1;
      TextView textLimit1 = rootView.findViewById(id);
      if (textLimit1 == null) {
        break missingId;
      }

      id = R.id.text_weather;
      TextView textWeather = rootView.findViewById(id);
      if (textWeather == null) {
        break missingId;
      }

      id = R.id.text_weather1;
      TextView textWeather1 = rootView.findViewById(id);
      if (textWeather1 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActivityWeatherTodayBinding((RelativeLayout) rootView, constraintWeather,
          constraintWeatherToday, gridDays, gridHours, imgHandle, linImgBg, lineW, location,
          location1, binding_popupInfo, realSmall, realSmall1, realTmp, realTmp1, relWrapper,
          textCountdown, textFWash, textFWash1, textLimit, textLimit1, textWeather, textWeather1);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the exception
    // names the layout entry that is absent instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
