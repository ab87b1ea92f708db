/*
 * Gives typed access to the views of the chat page layout so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods or
 * passes an already inflated root to bind. Both paths end in bind, which looks up all twenty-eight
 * child views in a fixed order and only then calls the private constructor. If any lookup returns
 * null, no binding is built and a NullPointerException names the first absent id. Every field is
 * final, so each keeps pointing at the view found at bind time even if the tree later changes.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.ResizableImageView;
import com.melronia.carbot.wechat.view.ChatPageDrawView;
import com.melronia.carbot.wechat.view.MyScrollView;

public final class ActivityChatPageBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; it is private and reached only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ChatPageDrawView chatPageDrawView;

  @NonNull
  public final LinearLayout constraintLayout6;

  @NonNull
  public final TextView executeCancel;

  @NonNull
  public final ConstraintLayout executeLayout;

  @NonNull
  public final TextView executeSpeak;

  @NonNull
  public final TextView executeTimeCount;

  @NonNull
  public final ImageView eye1;

  @NonNull
  public final ImageView eye2;

  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final FrameLayout framePopBg;

  @NonNull
  public final FrameLayout frameWxSpeak;

  @NonNull
  public final ImageView imgAnimBg;

  @NonNull
  public final ImageView imgWxSpeakBg;

  /**
   * Declared as plain View, so any view class under mask_view is accepted, and callers get only
   * the View API.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final TextView newMsg;

  @NonNull
  public final ImageView pageImage;

  @NonNull
  public final MyScrollView scrollView;

  @NonNull
  public final TextView textRecall;

  @NonNull
  public final TextView textSetting;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textWakeClick;

  @NonNull
  public final TextView title;

  @NonNull
  public final ResizableImageView wakeBg;

  @NonNull
  public final ResizableImageView wakeBg1;

  @NonNull
  public final ResizableImageView wakeBgBlack;

  @NonNull
  public final ImageView wakeIcon;

  @NonNull
  public final TextView wxSpeakTip;

  private ActivityChatPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImage, @NonNull ChatPageDrawView chatPageDrawView,
      @NonNull LinearLayout constraintLayout6, @NonNull TextView executeCancel,
      @NonNull ConstraintLayout executeLayout, @NonNull TextView executeSpeak,
      @NonNull TextView executeTimeCount, @NonNull ImageView eye1, @NonNull ImageView eye2,
      @NonNull ConstraintLayout floatingLayout, @NonNull FrameLayout framePopBg,
      @NonNull FrameLayout frameWxSpeak, @NonNull ImageView imgAnimBg,
      @NonNull ImageView imgWxSpeakBg, @NonNull View maskView, @NonNull TextView newMsg,
      @NonNull ImageView pageImage, @NonNull MyScrollView scrollView, @NonNull TextView textRecall,
      @NonNull TextView textSetting, @NonNull TextView textView24, @NonNull TextView textWakeClick,
      @NonNull TextView title, @NonNull ResizableImageView wakeBg,
      @NonNull ResizableImageView wakeBg1, @NonNull ResizableImageView wakeBgBlack,
      @NonNull ImageView wakeIcon, @NonNull TextView wxSpeakTip) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.chatPageDrawView = chatPageDrawView;
    this.constraintLayout6 = constraintLayout6;
    this.executeCancel = executeCancel;
    this.executeLayout = executeLayout;
    this.executeSpeak = executeSpeak;
    this.executeTimeCount = executeTimeCount;
    this.eye1 = eye1;
    this.eye2 = eye2;
    this.floatingLayout = floatingLayout;
    this.framePopBg = framePopBg;
    this.frameWxSpeak = frameWxSpeak;
    this.imgAnimBg = imgAnimBg;
    this.imgWxSpeakBg = imgWxSpeakBg;
    this.maskView = maskView;
    this.newMsg = newMsg;
    this.pageImage = pageImage;
    this.scrollView = scrollView;
    this.textRecall = textRecall;
    this.textSetting = textSetting;
    this.textView24 = textView24;
    this.textWakeClick = textWakeClick;
    this.title = title;
    this.wakeBg = wakeBg;
    this.wakeBg1 = wakeBg1;
    this.wakeBgBlack = wakeBgBlack;
    this.wakeIcon = wakeIcon;
    this.wxSpeakTip = wxSpeakTip;
  }

  /**
   * This is the view to place on screen; every other field holds a view found inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout parameters are not resolved against any container
   * and nothing is attached.
   */
  @NonNull
  public static ActivityChatPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. Inflating against parent still lets its
    // layout parameters be built from the XML, while the addView below does the attaching. This
    // keeps the returned view the inflated root; attaching during inflation would return parent
    // instead, which bind would then search.
    View root = inflater.inflate(R.layout.activity_chat_page, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a lookup fails, the view has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids. The root is cast to
   * ConstraintLayout only after every lookup succeeds, so a root of another class passes each
   * check and then fails with ClassCastException.
   */
  @NonNull
  public static ActivityChatPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets a failed lookup jump past the constructor call straight to the error
    // path, with id still holding the failing id. For example, if both eye1 and title are absent,
    // the break fires at eye1 and only eye1 is reported.
    missingId: {
      id = R.id.back_image;
      // findViewById searches rootView and its descendants. The result is cast to the declared
      // type, so a view of an unrelated class under this id throws ClassCastException instead of
      // reaching the null check.
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.chatPageDrawView;
      ChatPageDrawView chatPageDrawView = rootView.findViewById(id);
      if (chatPageDrawView == null) {
        break missingId;
      }

      id = R.id.constraintLayout6;
      LinearLayout constraintLayout6 = rootView.findViewById(id);
      if (constraintLayout6 == null) {
        break missingId;
      }

      id = R.id.execute_cancel;
      TextView executeCancel = rootView.findViewById(id);
      if (executeCancel == null) {
        break missingId;
      }

      id = R.id.execute_layout;
      ConstraintLayout executeLayout = rootView.findViewById(id);
      if (executeLayout == null) {
        break missingId;
      }

      id = R.id.execute_speak;
      TextView executeSpeak = rootView.findViewById(id);
      if (executeSpeak == null) {
        break missingId;
      }

      id = R.id.execute_time_count;
      TextView executeTimeCount = rootView.findViewById(id);
      if (executeTimeCount == null) {
        break missingId;
      }

      id = R.id.eye1;
      ImageView eye1 = rootView.findViewById(id);
      if (eye1 == null) {
        break missingId;
      }

      id = R.id.eye2;
      ImageView eye2 = rootView.findViewById(id);
      if (eye2 == null) {
        break missingId;
      }

      id = R.id.floating_layout;
      ConstraintLayout floatingLayout = rootView.findViewById(id);
      if (floatingLayout == null) {
        break missingId;
      }

      id = R.id.frame_pop_bg;
      FrameLayout framePopBg = rootView.findViewById(id);
      if (framePopBg == null) {
        break missingId;
      }

      id = R.id.frame_wx_speak;
      FrameLayout frameWxSpeak = rootView.findViewById(id);
      if (frameWxSpeak == null) {
        break missingId;
      }

      id = R.id.img_anim_bg;
      ImageView imgAnimBg = rootView.findViewById(id);
      if (imgAnimBg == null) {
        break missingId;
      }

      id = R.id.img_wx_speak_bg;
      ImageView imgWxSpeakBg = rootView.findViewById(id);
      if (imgWxSpeakBg == null) {
        break missingId;
      }

      id = R.id.mask_view;
      // Because the type is View, this lookup can fail only when the view is absent, never because
      // of its class.
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.new_msg;
      TextView newMsg = rootView.findViewById(id);
      if (newMsg == null) {
        break missingId;
      }

      id = R.id.page_image;
      ImageView pageImage = rootView.findViewById(id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      MyScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_recall;
      TextView textRecall = rootView.findViewById(id);
      if (textRecall == null) {
        break missingId;
      }

      id = R.id.text_setting;
      TextView textSetting = rootView.findViewById(id);
      if (textSetting == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = rootView.findViewById(id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.text_wake_click;
      TextView textWakeClick = rootView.findViewById(id);
      if (textWakeClick == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wake_bg;
      ResizableImageView wakeBg = rootView.findViewById(id);
      if (wakeBg == null) {
        break missingId;
      }

      id = R.id.wake_bg1;
      ResizableImageView wakeBg1 = rootView.findViewById(id);
      if (wakeBg1 == null) {
        break missingId;
      }

      id = R.id.wake_bg_black;
      ResizableImageView wakeBgBlack = rootView.findViewById(id);
      if (wakeBgBlack == null) {
        break missingId;
      }

      id = R.id.wake_icon;
      ImageView wakeIcon = rootView.findViewById(id);
      if (wakeIcon == null) {
        break missingId;
      }

      id = R.id.wx_speak_tip;
      TextView wxSpeakTip = rootView.findViewById(id);
      if (wxSpeakTip == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups found a view.
      return new ActivityChatPageBinding((ConstraintLayout) rootView, backImage, chatPageDrawView,
          constraintLayout6, executeCancel, executeLayout, executeSpeak, executeTimeCount, eye1,
          eye2, floatingLayout, framePopBg, frameWxSpeak, imgAnimBg, imgWxSpeakBg, maskView,
          newMsg, pageImage, scrollView, textRecall, textSetting, textView24, textWakeClick, title,
          wakeBg, wakeBg1, wakeBgBlack, wakeIcon, wxSpeakTip);
    }
    // Reached only through a break, so id is the id of the lookup that failed. getResourceName
    // turns it into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never returned partly filled; the caller gets either every view or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
