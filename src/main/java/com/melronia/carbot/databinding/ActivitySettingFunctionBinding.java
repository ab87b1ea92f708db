/*
 * Gives callers typed, non-null references to the views of the activity_setting_function layout,
 * including a nested binding built from the rel_comm_top view. The inflate overloads inflate that
 * layout and pass its root to bind, which can also be used on a root inflated elsewhere. bind
 * checks each required id in turn and wraps rel_comm_top with CommTopLayoutBinding.bind as soon as
 * that view is found. It builds the holder only after every check passes, and the first missing id
 * ends binding with an exception naming it.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.SkinSwitch;

/**
 * Holders are created only by bind, so every field of a holder was found under, or built from, the
 * same LinearLayout root.
 */
public final class ActivitySettingFunctionBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final SkinSwitch autoRemindWechat;

@NonNull
public final SkinSwitch blueAutoPlay;

@NonNull
public final SkinSwitch closeNewsRemindWechat;

@NonNull
public final LinearLayout linOptions;

@NonNull
public final TextView linkClose;

@NonNull
public final TextView linkOpen;

/**
 * Holds the result of CommTopLayoutBinding.bind on the rel_comm_top view rather than the view
 * itself.
 */
@NonNull
public final CommTopLayoutBinding relCommTop;

@NonNull
public final TextView replyWxAllAsk;

@NonNull
public final TextView replyWxNoAsk;

@NonNull
public final TextView replyWxOnlyPerson;

@NonNull
public final ScrollView scrollView2;

@NonNull
public final SkinSwitch showNextPlayInfo;

@NonNull
public final SkinSwitch switchPush;

@NonNull
public final TextView textManagerTitle;

@NonNull
public final TextView textWxAsk;

@NonNull
public final TextView textWxCountdown;

/**
 * Assigns the checked references; bind performs every null check before calling it.
 */
private ActivitySettingFunctionBinding(@NonNull LinearLayout rootView,
    @NonNull SkinSwitch autoRemindWechat, @NonNull SkinSwitch blueAutoPlay,
    @NonNull SkinSwitch closeNewsRemindWechat, @NonNull LinearLayout linOptions,
    @NonNull TextView linkClose, @NonNull TextView linkOpen,
    @NonNull CommTopLayoutBinding relCommTop, @NonNull TextView replyWxAllAsk,
    @NonNull TextView replyWxNoAsk, @NonNull TextView replyWxOnlyPerson,
    @NonNull ScrollView scrollView2, @NonNull SkinSwitch showNextPlayInfo,
    @NonNull SkinSwitch switchPush, @NonNull TextView textManagerTitle,
    @NonNull TextView textWxAsk, @NonNull TextView textWxCountdown) {
this.rootView = rootView;
this.autoRemindWechat = autoRemindWechat;
this.blueAutoPlay = blueAutoPlay;
this.closeNewsRemindWechat = closeNewsRemindWechat;
this.linOptions = linOptions;
this.linkClose = linkClose;
this.linkOpen = linkOpen;
this.relCommTop = relCommTop;
this.replyWxAllAsk = replyWxAllAsk;
this.replyWxNoAsk = replyWxNoAsk;
this.replyWxOnlyPerson = replyWxOnlyPerson;
this.scrollView2 = scrollView2;
this.showNextPlayInfo = showNextPlayInfo;
this.switchPush = switchPush;
this.textManagerTitle = textManagerTitle;
this.textWxAsk = textWxAsk;
this.textWxCountdown = textWxCountdown;
}

@Override
@NonNull
public LinearLayout getRoot() {
return rootView;
}

@NonNull
public static ActivitySettingFunctionBinding inflate(@NonNull LayoutInflater inflater) {
// No parent and no attach: the root comes back detached, with no LayoutParams from a parent.
return inflate(inflater, null, false);
}

@NonNull
public static ActivitySettingFunctionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
// The inflater is told not to attach, so attaching depends only on the flag; a non-null parent
// still shapes the root's LayoutParams.
View root = inflater.inflate(R.layout.activity_setting_function, parent, false);
// A null parent with attachToParent true fails with NullPointerException at addView.
if (attachToParent) {
parent.addView(root);
}
// Binding after attaching means a missing view throws while the root is already inside the parent.
return bind(root);
}

@NonNull
public static ActivitySettingFunctionBinding bind(@NonNull View rootView) {
// Leaves the block with the id of the first required view that is missing.
int id;
// Each id is assigned before its lookup, so a null result exits with that id in hand; the order of
// lookups decides which id is named when several are absent.
missingId: {
id = R.id.auto_remind_wechat;
SkinSwitch autoRemindWechat = rootView.findViewById(id);
if (autoRemindWechat == null) {
break missingId;
}

id = R.id.blue_auto_play;
SkinSwitch blueAutoPlay = rootView.findViewById(id);
if (blueAutoPlay == null) {
break missingId;
}

id = R.id.close_news_remind_wechat;
SkinSwitch closeNewsRemindWechat = rootView.findViewById(id);
if (closeNewsRemindWechat == null) {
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

id = R.id.link_open;
TextView linkOpen = rootView.findViewById(id);
if (linkOpen == null) {
break missingId;
}

id = R.id.rel_comm_top;
// Typed as a plain View because only its presence is checked here; the typed wrapper is built from
// it next.
View relCommTop = rootView.findViewById(id);
if (relCommTop == null) {
break missingId;
}
CommTopLayoutBinding binding_relCommTop = CommTopLayoutBinding.bind(relCommTop);

id = R.id.reply_wx_all_ask;
TextView replyWxAllAsk = rootView.findViewById(id);
if (replyWxAllAsk == null) {
break missingId;
}

id = R.id.reply_wx_no_ask;
TextView replyWxNoAsk = rootView.findViewById(id);
if (replyWxNoAsk == null) {
break missingId;
}

id = R.id.reply_wx_only_person;
TextView replyWxOnlyPerson = rootView.findViewById(id);
if (replyWxOnlyPerson == null) {
break missingId;
}

id = R.id.scrollView2;
ScrollView scrollView2 = rootView.findViewById(id);
if (scrollView2 == null) {
break missingId;
}

id = R.id.show_next_play_info;
SkinSwitch showNextPlayInfo = rootView.findViewById(id);
if (showNextPlayInfo == null) {
break missingId;
}

id = R.id.switch_push;
SkinSwitch switchPush = rootView.findViewById(id);
if (switchPush == null) {
break missingId;
}

id = R.id.text_manager_title;
TextView textManagerTitle = rootView.findViewById(id);
if (textManagerTitle == null) {
break missingId;
}

id = R.id.text_wx_ask;
TextView textWxAsk = rootView.findViewById(id);
if (textWxAsk == null) {
break missingId;
}

id = R.id.text_wx_countdown;
TextView textWxCountdown = rootView.findViewById(id);
if (textWxCountdown == null) {
break missingId;
}

// Only reached with all lookups non-null; the cast fails with ClassCastException if the root is
// not a LinearLayout.
return new ActivitySettingFunctionBinding((LinearLayout) rootView, autoRemindWechat,
    blueAutoPlay, closeNewsRemindWechat, linOptions, linkClose, linkOpen, binding_relCommTop,
    replyWxAllAsk, replyWxNoAsk, replyWxOnlyPerson, scrollView2, showNextPlayInfo, switchPush,
    textManagerTitle, textWxAsk, textWxCountdown);
}
// Example: with text_wx_countdown the only absent view, id holds R.id.text_wx_countdown, so the
// message ends with a name of the form package:id/text_wx_countdown.
String missingId = rootView.getResources().getResourceName(id);
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
