/*
 * Gives callers typed, non-null references to the views of the activity_setting layout in one
 * object. Both inflate overloads inflate that layout and hand the root to bind, and bind can also
 * be called directly on a root inflated elsewhere. bind looks up each required child id in a fixed
 * order. It builds the holder through the private constructor only when every lookup succeeds, and
 * otherwise throws naming the first id it could not find.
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

/**
 * New instances come only from bind, which checks every id first, so each public field of an
 * instance refers to a view found under the same root.
 */
public final class ActivitySettingBinding implements ViewBinding {
/**
 * The same view passed to bind, kept with its ConstraintLayout type so getRoot needs no cast.
 */
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ConstraintLayout baseSettingLayout;

@NonNull
public final ConstraintLayout funSettingLayout;

@NonNull
public final ImageView imageView16;

@NonNull
public final ImageView imageView17;

@NonNull
public final ImageView imageView18;

@NonNull
public final ImageView imageView5;

@NonNull
public final ImageView imgBack;

@NonNull
public final TextView logOut;

@NonNull
public final ConstraintLayout naviSettingLayout;

@NonNull
public final TextView textView86;

@NonNull
public final TextView textView93;

@NonNull
public final TextView textView94;

@NonNull
public final TextView textView95;

@NonNull
public final TextView textView96;

@NonNull
public final TextView textView97;

@NonNull
public final View view3;

@NonNull
public final View view4;

@NonNull
public final View view5;

/**
 * Stores the references only; bind does all null checks before it calls this.
 */
private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
    @NonNull ConstraintLayout baseSettingLayout, @NonNull ConstraintLayout funSettingLayout,
    @NonNull ImageView imageView16, @NonNull ImageView imageView17,
    @NonNull ImageView imageView18, @NonNull ImageView imageView5, @NonNull ImageView imgBack,
    @NonNull TextView logOut, @NonNull ConstraintLayout naviSettingLayout,
    @NonNull TextView textView86, @NonNull TextView textView93, @NonNull TextView textView94,
    @NonNull TextView textView95, @NonNull TextView textView96, @NonNull TextView textView97,
    @NonNull View view3, @NonNull View view4, @NonNull View view5) {
this.rootView = rootView;
this.baseSettingLayout = baseSettingLayout;
this.funSettingLayout = funSettingLayout;
this.imageView16 = imageView16;
this.imageView17 = imageView17;
this.imageView18 = imageView18;
this.imageView5 = imageView5;
this.imgBack = imgBack;
this.logOut = logOut;
this.naviSettingLayout = naviSettingLayout;
this.textView86 = textView86;
this.textView93 = textView93;
this.textView94 = textView94;
this.textView95 = textView95;
this.textView96 = textView96;
this.textView97 = textView97;
this.view3 = view3;
this.view4 = view4;
this.view5 = view5;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
return rootView;
}

/**
 * Passes a null parent and no attach, so the returned root is detached and gets no LayoutParams
 * from a parent.
 */
@NonNull
public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
return inflate(inflater, null, false);
}

@NonNull
public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
// Inflation itself never attaches; a non-null parent only supplies LayoutParams for the root, and
// attaching is done separately below.
View root = inflater.inflate(R.layout.activity_setting, parent, false);
// When attachToParent is true the parent must be non-null, since addView is called on it directly.
if (attachToParent) {
parent.addView(root);
}
// bind runs after the attach, so if a view is missing the exception is thrown with the root
// already added to the parent.
return bind(root);
}

@NonNull
public static ActivitySettingBinding bind(@NonNull View rootView) {
// Leaves the block with the id of the first required view that is missing.
int id;
// Each step stores the id before its lookup, so a null result breaks out with exactly that id;
// when several views are missing, this order decides which one is reported.
missingId: {
id = R.id.base_setting_layout;
ConstraintLayout baseSettingLayout = rootView.findViewById(id);
if (baseSettingLayout == null) {
break missingId;
}

id = R.id.fun_setting_layout;
ConstraintLayout funSettingLayout = rootView.findViewById(id);
if (funSettingLayout == null) {
break missingId;
}

id = R.id.imageView16;
ImageView imageView16 = rootView.findViewById(id);
if (imageView16 == null) {
break missingId;
}

id = R.id.imageView17;
ImageView imageView17 = rootView.findViewById(id);
if (imageView17 == null) {
break missingId;
}

id = R.id.imageView18;
ImageView imageView18 = rootView.findViewById(id);
if (imageView18 == null) {
break missingId;
}

id = R.id.imageView5;
ImageView imageView5 = rootView.findViewById(id);
if (imageView5 == null) {
break missingId;
}

id = R.id.img_back;
ImageView imgBack = rootView.findViewById(id);
if (imgBack == null) {
break missingId;
}

id = R.id.log_out;
TextView logOut = rootView.findViewById(id);
if (logOut == null) {
break missingId;
}

id = R.id.navi_setting_layout;
ConstraintLayout naviSettingLayout = rootView.findViewById(id);
if (naviSettingLayout == null) {
break missingId;
}

id = R.id.textView86;
TextView textView86 = rootView.findViewById(id);
if (textView86 == null) {
break missingId;
}

id = R.id.textView93;
TextView textView93 = rootView.findViewById(id);
if (textView93 == null) {
break missingId;
}

id = R.id.textView94;
TextView textView94 = rootView.findViewById(id);
if (textView94 == null) {
break missingId;
}

id = R.id.textView95;
TextView textView95 = rootView.findViewById(id);
if (textView95 == null) {
break missingId;
}

id = R.id.textView96;
TextView textView96 = rootView.findViewById(id);
if (textView96 == null) {
break missingId;
}

id = R.id.textView97;
TextView textView97 = rootView.findViewById(id);
if (textView97 == null) {
break missingId;
}

id = R.id.view3;
View view3 = rootView.findViewById(id);
if (view3 == null) {
break missingId;
}

id = R.id.view4;
View view4 = rootView.findViewById(id);
if (view4 == null) {
break missingId;
}

id = R.id.view5;
View view5 = rootView.findViewById(id);
if (view5 == null) {
break missingId;
}

// Reached only if all lookups returned non-null; the cast throws ClassCastException when the given
// root is not a ConstraintLayout.
return new ActivitySettingBinding((ConstraintLayout) rootView, baseSettingLayout,
    funSettingLayout, imageView16, imageView17, imageView18, imageView5, imgBack, logOut,
    naviSettingLayout, textView86, textView93, textView94, textView95, textView96, textView97,
    view3, view4, view5);
}
// Example: if only log_out is absent, id still holds R.id.log_out here, getResourceName gives a
// name of the form package:id/log_out, and the message reads Missing required view with ID:
// package:id/log_out.
String missingId = rootView.getResources().getResourceName(id);
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
