/*
 * Binds the activity_auto_run_setting layout to typed fields: text views, image views, two
 * buttons, a linear layout, a plain View under mask and a SkinSwitch. inflate inflates the layout
 * and hands its root to bind. bind finds each id in turn beneath that root and either builds the
 * binding with all of them or throws naming the first absent id. The fields are final and set once
 * by the private constructor.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.SkinSwitch;

/**
 * Has no nested bindings, so every field is a view found directly under the root.
 */
public final class ActivityAutoRunSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alwaysClose;

  @NonNull
  public final TextView autoRecover;

  /**
   * Declared with the project's SkinSwitch type, so the layout must hold that class, or a
   * subclass, at auto_run_switch for bind to succeed.
   */
  @NonNull
  public final SkinSwitch autoRunSwitch;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView22;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed as plain View, so any view class at R.id.mask satisfies bind; callers needing more than
   * View methods must cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final Button textCancel;

  @NonNull
  public final Button textSure;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView tip;

  /**
   * Argument order must match the call at the end of bind, since many parameters share a type and
   * a swapped pair would still compile.
   */
  private ActivityAutoRunSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alwaysClose, @NonNull TextView autoRecover,
      @NonNull SkinSwitch autoRunSwitch, @NonNull ImageView back, @NonNull TextView deviceName,
      @NonNull ImageView imageView10, @NonNull ImageView imageView22,
      @NonNull ImageView imageView23, @NonNull LinearLayout linearLayout, @NonNull View mask,
      @NonNull Button textCancel, @NonNull Button textSure, @NonNull TextView textView26,
      @NonNull TextView textView27, @NonNull TextView textView28, @NonNull TextView textView30,
      @NonNull TextView textView34, @NonNull TextView tip) {
    this.rootView = rootView;
    this.alwaysClose = alwaysClose;
    this.autoRecover = autoRecover;
    this.autoRunSwitch = autoRunSwitch;
    this.back = back;
    this.deviceName = deviceName;
    this.imageView10 = imageView10;
    this.imageView22 = imageView22;
    this.imageView23 = imageView23;
    this.linearLayout = linearLayout;
    this.mask = mask;
    this.textCancel = textCancel;
    this.textSure = textSure;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.textView30 = textView30;
    this.textView34 = textView34;
    this.tip = tip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so layout attributes on the root are not resolved against
   * one, and nothing is attached.
   */
  @NonNull
  public static ActivityAutoRunSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoRunSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view manually below, so the returned binding
    // always wraps the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_auto_run_setting, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoRunSettingBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; after a break it identifies which view was missing, for
    // example R.id.text_sure when text_cancel exists but text_sure does not.
    int id;
    missingId: {
      id = R.id.always_close;
      TextView alwaysClose = rootView.findViewById(id);
      if (alwaysClose == null) {
        break missingId;
      }

      id = R.id.auto_recover;
      TextView autoRecover = rootView.findViewById(id);
      if (autoRecover == null) {
        break missingId;
      }

      id = R.id.auto_run_switch;
      // The generic findViewById result is cast to SkinSwitch at assignment; a different class at
      // this id ends bind with ClassCastException, not the missing-view message.
      SkinSwitch autoRunSwitch = rootView.findViewById(id);
      if (autoRunSwitch == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView imageView10 = rootView.findViewById(id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView22;
      ImageView imageView22 = rootView.findViewById(id);
      if (imageView22 == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = rootView.findViewById(id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      Button textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_sure;
      Button textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = rootView.findViewById(id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = rootView.findViewById(id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = rootView.findViewById(id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = rootView.findViewById(id);
      if (tip == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast requires the root to be a
      // ConstraintLayout.
      return new ActivityAutoRunSettingBinding((ConstraintLayout) rootView, alwaysClose,
          autoRecover, autoRunSwitch, back, deviceName, imageView10, imageView22, imageView23,
          linearLayout, mask, textCancel, textSure, textView26, textView27, textView28, textView30,
          textView34, tip);
    }
    // getResourceName turns the int id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
