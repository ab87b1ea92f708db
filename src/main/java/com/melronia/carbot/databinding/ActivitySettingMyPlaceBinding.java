/*
 * Gives callers typed, non-null references to the views of the activity_setting_my_place layout,
 * among them the set_home_layout and set_com_layout containers and one SkinCompatImageView. The
 * inflate overloads inflate the layout and pass its root to bind. bind resolves each required id
 * in a fixed order and constructs the holder only once all are found; otherwise it throws with the
 * first missing id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatImageView;

/**
 * Instances come only from bind, so all public fields point at views under one checked root, and
 * being final they never change after construction.
 */
public final class ActivitySettingMyPlaceBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final TextView comText;

@NonNull
public final TextView homeText;

@NonNull
public final ImageView imageView13;

@NonNull
public final ImageView imageView14;

/**
 * Typed as the skin library's image view, so the view at imageView6 must be of that class or a
 * subclass.
 */
@NonNull
public final SkinCompatImageView imageView6;

@NonNull
public final ImageView imgBack;

@NonNull
public final ConstraintLayout setComLayout;

@NonNull
public final ConstraintLayout setHomeLayout;

@NonNull
public final TextView textView70;

@NonNull
public final TextView textView82;

@NonNull
public final TextView textView83;

@NonNull
public final TextView textView90;

@NonNull
public final TextView textView91;

private ActivitySettingMyPlaceBinding(@NonNull ConstraintLayout rootView,
    @NonNull TextView comText, @NonNull TextView homeText, @NonNull ImageView imageView13,
    @NonNull ImageView imageView14, @NonNull SkinCompatImageView imageView6,
    @NonNull ImageView imgBack, @NonNull ConstraintLayout setComLayout,
    @NonNull ConstraintLayout setHomeLayout, @NonNull TextView textView70,
    @NonNull TextView textView82, @NonNull TextView textView83, @NonNull TextView textView90,
    @NonNull TextView textView91) {
this.rootView = rootView;
this.comText = comText;
this.homeText = homeText;
this.imageView13 = imageView13;
this.imageView14 = imageView14;
this.imageView6 = imageView6;
this.imgBack = imgBack;
this.setComLayout = setComLayout;
this.setHomeLayout = setHomeLayout;
this.textView70 = textView70;
this.textView82 = textView82;
this.textView83 = textView83;
this.textView90 = textView90;
this.textView91 = textView91;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
return rootView;
}

@NonNull
public static ActivitySettingMyPlaceBinding inflate(@NonNull LayoutInflater inflater) {
// With no parent the root is returned detached and receives no LayoutParams from a parent.
return inflate(inflater, null, false);
}

@NonNull
public static ActivitySettingMyPlaceBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
// attach is false here so that attaching depends only on the flag below; the parent, when
// non-null, still builds the root's LayoutParams.
View root = inflater.inflate(R.layout.activity_setting_my_place, parent, false);
if (attachToParent) {
// A null parent with the flag set throws NullPointerException on addView.
parent.addView(root);
}
// Binding after the attach leaves the root inside the parent if bind then throws.
return bind(root);
}

@NonNull
public static ActivitySettingMyPlaceBinding bind(@NonNull View rootView) {
// Leaves the block with the id of the first required view that is missing.
int id;
// Each id is recorded before its lookup, so the break carries the id of the view that came back
// null; when several are absent, the earliest in this order is reported.
missingId: {
id = R.id.com_text;
TextView comText = rootView.findViewById(id);
if (comText == null) {
break missingId;
}

id = R.id.home_text;
TextView homeText = rootView.findViewById(id);
if (homeText == null) {
break missingId;
}

id = R.id.imageView13;
ImageView imageView13 = rootView.findViewById(id);
if (imageView13 == null) {
break missingId;
}

id = R.id.imageView14;
ImageView imageView14 = rootView.findViewById(id);
if (imageView14 == null) {
break missingId;
}

id = R.id.imageView6;
// Casts the generic findViewById result on assignment, so a different view class under imageView6
// throws ClassCastException, not the missing-view error.
SkinCompatImageView imageView6 = rootView.findViewById(id);
if (imageView6 == null) {
break missingId;
}

id = R.id.img_back;
ImageView imgBack = rootView.findViewById(id);
if (imgBack == null) {
break missingId;
}

id = R.id.set_com_layout;
ConstraintLayout setComLayout = rootView.findViewById(id);
if (setComLayout == null) {
break missingId;
}

id = R.id.set_home_layout;
ConstraintLayout setHomeLayout = rootView.findViewById(id);
if (setHomeLayout == null) {
break missingId;
}

id = R.id.textView70;
TextView textView70 = rootView.findViewById(id);
if (textView70 == null) {
break missingId;
}

id = R.id.textView82;
TextView textView82 = rootView.findViewById(id);
if (textView82 == null) {
break missingId;
}

id = R.id.textView83;
TextView textView83 = rootView.findViewById(id);
if (textView83 == null) {
break missingId;
}

id = R.id.textView90;
TextView textView90 = rootView.findViewById(id);
if (textView90 == null) {
break missingId;
}

id = R.id.textView91;
TextView textView91 = rootView.findViewById(id);
if (textView91 == null) {
break missingId;
}

// Reached only when every lookup above succeeded; casting a root that is not a ConstraintLayout
// throws ClassCastException.
return new ActivitySettingMyPlaceBinding((ConstraintLayout) rootView, comText, homeText,
    imageView13, imageView14, imageView6, imgBack, setComLayout, setHomeLayout, textView70,
    textView82, textView83, textView90, textView91);
}
// Example: if set_home_layout alone is missing, the block breaks there with id equal to
// R.id.set_home_layout and the message ends package:id/set_home_layout.
String missingId = rootView.getResources().getResourceName(id);
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
