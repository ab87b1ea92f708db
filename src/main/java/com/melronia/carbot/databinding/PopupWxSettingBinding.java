/*
 * Wraps the popup_wx_setting layout, a LinearLayout root holding a ConstraintLayout, several
 * LinearLayout groups and many TextViews, as one object with a typed field for each. Either
 * inflate overload inflates the layout and passes the root to bind, which looks up every child id
 * in a fixed order and returns an instance only if all are present. The first absent id ends the
 * lookup with a NullPointerException naming it, so later ids are not checked. popRoot is taken
 * from the root itself, so it is the same object getRoot returns.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class PopupWxSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final LinearLayout linOptions;

  @NonNull
  public final TextView linkClose;

  @NonNull
  public final LinearLayout linkLayout;

  @NonNull
  public final TextView linkMinorTitle;

  @NonNull
  public final TextView linkOpen;

  @NonNull
  public final LinearLayout linkOptions;

  @NonNull
  public final TextView linkSubTitle;

  /**
   * Same object as the private rootView; bind assigns it from the root without a lookup, so it
   * cannot be reported missing.
   */
  @NonNull
  public final LinearLayout popRoot;

  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final LinearLayout replyOptions;

  @NonNull
  public final LinearLayout sendLayout;

  @NonNull
  public final TextView textAllAsk;

  @NonNull
  public final TextView textComplete;

  @NonNull
  public final TextView textCountdown;

  @NonNull
  public final TextView textNoAsk;

  @NonNull
  public final TextView textOnlyPerson;

  @NonNull
  public final TextView textSpeech;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textSubTitle1;

  @NonNull
  public final TextView textTitle;

  /**
   * Private so that instances come only from bind, which has checked every argument before calling
   * it; the parameter order must match the order in which bind passes them.
   */
  private PopupWxSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull LinearLayout linOptions,
      @NonNull TextView linkClose, @NonNull LinearLayout linkLayout,
      @NonNull TextView linkMinorTitle, @NonNull TextView linkOpen,
      @NonNull LinearLayout linkOptions, @NonNull TextView linkSubTitle,
      @NonNull LinearLayout popRoot, @NonNull LinearLayout replyLayout,
      @NonNull LinearLayout replyOptions, @NonNull LinearLayout sendLayout,
      @NonNull TextView textAllAsk, @NonNull TextView textComplete,
      @NonNull TextView textCountdown, @NonNull TextView textNoAsk,
      @NonNull TextView textOnlyPerson, @NonNull TextView textSpeech,
      @NonNull TextView textSubTitle, @NonNull TextView textSubTitle1, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.linOptions = linOptions;
    this.linkClose = linkClose;
    this.linkLayout = linkLayout;
    this.linkMinorTitle = linkMinorTitle;
    this.linkOpen = linkOpen;
    this.linkOptions = linkOptions;
    this.linkSubTitle = linkSubTitle;
    this.popRoot = popRoot;
    this.replyLayout = replyLayout;
    this.replyOptions = replyOptions;
    this.sendLayout = sendLayout;
    this.textAllAsk = textAllAsk;
    this.textComplete = textComplete;
    this.textCountdown = textCountdown;
    this.textNoAsk = textNoAsk;
    this.textOnlyPerson = textOnlyPerson;
    this.textSpeech = textSpeech;
    this.textSubTitle = textSubTitle;
    this.textSubTitle1 = textSubTitle1;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout type instead of View, so callers can use LinearLayout methods on
    // the root without a cast.
    return rootView;
  }

  @NonNull
  public static PopupWxSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from any container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWxSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while leaving
    // attachment to the check below, so the view is added at most once.
    View root = inflater.inflate(R.layout.popup_wx_setting, parent, false);
    if (attachToParent) {
      // If attachToParent is true with a null parent, this call throws NullPointerException, so
      // callers that attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWxSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // Example: if link_open is absent, contentView through link_minor_title are found first, then
    // the block breaks with id holding R.id.link_open, and none of the later ids are looked up.
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.lin_options;
      LinearLayout linOptions = rootView.findViewById(id);
      if (linOptions == null) {
        break missingId;
      }

      id = R.id.link_close;
      TextView linkClose = rootView.findViewById(id);
      if (linkClose == null) {
        break missingId;
      }

      id = R.id.link_layout;
      LinearLayout linkLayout = rootView.findViewById(id);
      if (linkLayout == null) {
        break missingId;
      }

      id = R.id.link_minor_title;
      TextView linkMinorTitle = rootView.findViewById(id);
      if (linkMinorTitle == null) {
        break missingId;
      }

      id = R.id.link_open;
      TextView linkOpen = rootView.findViewById(id);
      if (linkOpen == null) {
        break missingId;
      }

      id = R.id.link_options;
      LinearLayout linkOptions = rootView.findViewById(id);
      if (linkOptions == null) {
        break missingId;
      }

      id = R.id.link_sub_title;
      TextView linkSubTitle = rootView.findViewById(id);
      if (linkSubTitle == null) {
        break missingId;
      }

      // This cast runs before reply_layout and the ids after it are checked, so a root that is not
      // a LinearLayout throws ClassCastException here even if one of those later views is missing.
      LinearLayout popRoot = (LinearLayout) rootView;

      id = R.id.reply_layout;
      LinearLayout replyLayout = rootView.findViewById(id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.reply_options;
      LinearLayout replyOptions = rootView.findViewById(id);
      if (replyOptions == null) {
        break missingId;
      }

      id = R.id.send_layout;
      LinearLayout sendLayout = rootView.findViewById(id);
      if (sendLayout == null) {
        break missingId;
      }

      id = R.id.text_all_ask;
      TextView textAllAsk = rootView.findViewById(id);
      if (textAllAsk == null) {
        break missingId;
      }

      id = R.id.text_complete;
      TextView textComplete = rootView.findViewById(id);
      if (textComplete == null) {
        break missingId;
      }

      id = R.id.text_countdown;
      TextView textCountdown = rootView.findViewById(id);
      if (textCountdown == null) {
        break missingId;
      }

      id = R.id.text_no_ask;
      TextView textNoAsk = rootView.findViewById(id);
      if (textNoAsk == null) {
        break missingId;
      }

      id = R.id.text_only_person;
      TextView textOnlyPerson = rootView.findViewById(id);
      if (textOnlyPerson == null) {
        break missingId;
      }

      id = R.id.text_speech;
      TextView textSpeech = rootView.findViewById(id);
      if (textSpeech == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      TextView textSubTitle = rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_sub_title1;
      TextView textSubTitle1 = rootView.findViewById(id);
      if (textSubTitle1 == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object as popRoot, so
      // both fields hold one view.
      return new PopupWxSettingBinding((LinearLayout) rootView, contentView, linOptions, linkClose,
          linkLayout, linkMinorTitle, linkOpen, linkOptions, linkSubTitle, popRoot, replyLayout,
          replyOptions, sendLayout, textAllAsk, textComplete, textCountdown, textNoAsk,
          textOnlyPerson, textSpeech, textSubTitle, textSubTitle1, textTitle);
    }
    // getResourceName gives the full name, in the form package:type/entry, so the message shows
    // the layout's id name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
