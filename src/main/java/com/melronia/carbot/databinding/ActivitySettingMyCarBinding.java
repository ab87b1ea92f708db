/*
 * Gives callers typed, non-null references to the views of the activity_setting_my_car layout, two
 * of them typed as SkinCompatImageView from the skin support library. Both inflate overloads end
 * in bind, which looks up each required id in order. It builds the holder through the private
 * constructor only when none is missing, and otherwise throws naming the first missing id.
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
 * Only bind creates instances, so each field holds a view that bind found under the given root.
 */
public final class ActivitySettingMyCarBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ImageView addCar;

@NonNull
public final TextView carEnergy;

/**
 * Declared with the skin library's image view type, so the layout must use that class, or a
 * subclass, at car_image.
 */
@NonNull
public final SkinCompatImageView carImage;

@NonNull
public final TextView carNumber;

@NonNull
public final TextView carType;

@NonNull
public final ImageView deleteCar;

@NonNull
public final SkinCompatImageView imageView5;

@NonNull
public final ImageView imgBack;

@NonNull
public final TextView textView52;

@NonNull
public final TextView textView61;

private ActivitySettingMyCarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addCar,
    @NonNull TextView carEnergy, @NonNull SkinCompatImageView carImage,
    @NonNull TextView carNumber, @NonNull TextView carType, @NonNull ImageView deleteCar,
    @NonNull SkinCompatImageView imageView5, @NonNull ImageView imgBack,
    @NonNull TextView textView52, @NonNull TextView textView61) {
this.rootView = rootView;
this.addCar = addCar;
this.carEnergy = carEnergy;
this.carImage = carImage;
this.carNumber = carNumber;
this.carType = carType;
this.deleteCar = deleteCar;
this.imageView5 = imageView5;
this.imgBack = imgBack;
this.textView52 = textView52;
this.textView61 = textView61;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
return rootView;
}

@NonNull
public static ActivitySettingMyCarBinding inflate(@NonNull LayoutInflater inflater) {
return inflate(inflater, null, false);
}

@NonNull
public static ActivitySettingMyCarBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
// Inflates without attaching; a non-null parent only supplies the root's LayoutParams.
View root = inflater.inflate(R.layout.activity_setting_my_car, parent, false);
// attachToParent true with a null parent throws NullPointerException here.
if (attachToParent) {
parent.addView(root);
}
return bind(root);
}

@NonNull
public static ActivitySettingMyCarBinding bind(@NonNull View rootView) {
// Leaves the block with the id of the first required view that is missing.
int id;
// The id is set before each lookup, so a null result leaves with that id; lookup order decides
// which absent view gets reported.
missingId: {
id = R.id.add_car;
ImageView addCar = rootView.findViewById(id);
if (addCar == null) {
break missingId;
}

id = R.id.car_energy;
TextView carEnergy = rootView.findViewById(id);
if (carEnergy == null) {
break missingId;
}

id = R.id.car_image;
// The generic findViewById result is cast on assignment, so a view of another class under
// car_image throws ClassCastException instead of the missing-view error.
SkinCompatImageView carImage = rootView.findViewById(id);
if (carImage == null) {
break missingId;
}

id = R.id.car_number;
TextView carNumber = rootView.findViewById(id);
if (carNumber == null) {
break missingId;
}

id = R.id.car_type;
TextView carType = rootView.findViewById(id);
if (carType == null) {
break missingId;
}

id = R.id.delete_car;
ImageView deleteCar = rootView.findViewById(id);
if (deleteCar == null) {
break missingId;
}

id = R.id.imageView5;
SkinCompatImageView imageView5 = rootView.findViewById(id);
if (imageView5 == null) {
break missingId;
}

id = R.id.img_back;
ImageView imgBack = rootView.findViewById(id);
if (imgBack == null) {
break missingId;
}

id = R.id.textView52;
TextView textView52 = rootView.findViewById(id);
if (textView52 == null) {
break missingId;
}

id = R.id.textView61;
TextView textView61 = rootView.findViewById(id);
if (textView61 == null) {
break missingId;
}

// The root cast fails with ClassCastException when bind is given a view that is not a
// ConstraintLayout.
return new ActivitySettingMyCarBinding((ConstraintLayout) rootView, addCar, carEnergy, carImage,
    carNumber, carType, deleteCar, imageView5, imgBack, textView52, textView61);
}
// For example, with add_car absent, the block exits at its first step and the message names
// package:id/add_car.
String missingId = rootView.getResources().getResourceName(id);
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
