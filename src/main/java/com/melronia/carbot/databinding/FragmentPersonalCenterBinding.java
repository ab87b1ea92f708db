/*
 * Binds the fragment_personal_center layout, whose root is a ConstraintLayout, to 26 typed view
 * fields. inflate builds the tree from the layout resource and hands its root to bind. bind runs
 * one findViewById per required ID in a fixed order and passes the results to the private
 * constructor, which stores them in final fields. The binding thus holds references into exactly
 * one tree. The first ID that cannot be found stops the whole bind with a NullPointerException
 * naming that ID.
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

import skin.support.widget.SkinCompatImageView;

public final class FragmentPersonalCenterBinding implements ViewBinding {
  /**
   * Layout root, the same object passed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addLine;

  @NonNull
  public final ImageView bleStatusImg;

  @NonNull
  public final TextView bleStatusText;

  /**
   * card1 through card6 are each looked up as a ConstraintLayout. If a view with one of these IDs
   * has another type, bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ConstraintLayout card1;

  @NonNull
  public final ConstraintLayout card2;

  @NonNull
  public final ConstraintLayout card3;

  @NonNull
  public final ConstraintLayout card4;

  @NonNull
  public final ConstraintLayout card5;

  @NonNull
  public final ConstraintLayout card6;

  @NonNull
  public final TextView devId;

  @NonNull
  public final TextView devName;

  @NonNull
  public final ImageView imgDev;

  /**
   * The lookup assigns straight into a SkinCompatImageView, so the view at img_device_bg must be
   * that class or a subclass of it. The same holds for resizableImageView below.
   */
  @NonNull
  public final SkinCompatImageView imgDeviceBg;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgUserHeader;

  @NonNull
  public final LinearLayout linearLayout10;

  /**
   * Typed as Button, so the view at manage_dev must be a Button or a subclass.
   */
  @NonNull
  public final Button manageDev;

  @NonNull
  public final SkinCompatImageView resizableImageView;

  @NonNull
  public final TextView textUserPhone;

  @NonNull
  public final TextView textView71;

  @NonNull
  public final TextView textView72;

  @NonNull
  public final TextView textView73;

  @NonNull
  public final TextView textView74;

  @NonNull
  public final TextView textView75;

  @NonNull
  public final TextView textView76;

  @NonNull
  public final TextView unbindCar;

  /**
   * Takes the root plus 26 views in the same order bind finds them. bind is the only caller, so no
   * argument reaches it null.
   */
  private FragmentPersonalCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addLine, @NonNull ImageView bleStatusImg, @NonNull TextView bleStatusText,
      @NonNull ConstraintLayout card1, @NonNull ConstraintLayout card2,
      @NonNull ConstraintLayout card3, @NonNull ConstraintLayout card4,
      @NonNull ConstraintLayout card5, @NonNull ConstraintLayout card6, @NonNull TextView devId,
      @NonNull TextView devName, @NonNull ImageView imgDev,
      @NonNull SkinCompatImageView imgDeviceBg, @NonNull ImageView imgSetting,
      @NonNull ImageView imgUserHeader, @NonNull LinearLayout linearLayout10,
      @NonNull Button manageDev, @NonNull SkinCompatImageView resizableImageView,
      @NonNull TextView textUserPhone, @NonNull TextView textView71, @NonNull TextView textView72,
      @NonNull TextView textView73, @NonNull TextView textView74, @NonNull TextView textView75,
      @NonNull TextView textView76, @NonNull TextView unbindCar) {
    this.rootView = rootView;
    this.addLine = addLine;
    this.bleStatusImg = bleStatusImg;
    this.bleStatusText = bleStatusText;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.card5 = card5;
    this.card6 = card6;
    this.devId = devId;
    this.devName = devName;
    this.imgDev = imgDev;
    this.imgDeviceBg = imgDeviceBg;
    this.imgSetting = imgSetting;
    this.imgUserHeader = imgUserHeader;
    this.linearLayout10 = linearLayout10;
    this.manageDev = manageDev;
    this.resizableImageView = resizableImageView;
    this.textUserPhone = textUserPhone;
    this.textView71 = textView71;
    this.textView72 = textView72;
    this.textView73 = textView73;
    this.textView74 = textView74;
    this.textView75 = textView75;
    this.textView76 = textView76;
    this.unbindCar = unbindCar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the concrete ConstraintLayout, so callers need no cast to use constraint-specific
    // APIs.
    return rootView;
  }

  @NonNull
  public static FragmentPersonalCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree comes back unattached and its root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Because
    // attachToRoot is false, the call returns the layout's own root, which bind needs, instead of
    // the parent.
    View root = inflater.inflate(R.layout.fragment_personal_center, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalCenterBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, with id still holding
    // the ID that was not found. Example: if add_line through card3 are found but card4 is
    // missing, id is R.id.card4 when the break runs and the remaining 19 lookups are skipped.
    missingId: {
      // The order of lookups decides which ID is reported when several are missing, because only
      // the first missing one in this order is named.
      id = R.id.add_line;
      ImageView addLine = rootView.findViewById(id);
      if (addLine == null) {
        break missingId;
      }

      id = R.id.ble_status_img;
      ImageView bleStatusImg = rootView.findViewById(id);
      if (bleStatusImg == null) {
        break missingId;
      }

      id = R.id.ble_status_text;
      TextView bleStatusText = rootView.findViewById(id);
      if (bleStatusText == null) {
        break missingId;
      }

      id = R.id.card1;
      ConstraintLayout card1 = rootView.findViewById(id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      ConstraintLayout card2 = rootView.findViewById(id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      ConstraintLayout card3 = rootView.findViewById(id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.card4;
      ConstraintLayout card4 = rootView.findViewById(id);
      if (card4 == null) {
        break missingId;
      }

      id = R.id.card5;
      ConstraintLayout card5 = rootView.findViewById(id);
      if (card5 == null) {
        break missingId;
      }

      id = R.id.card6;
      ConstraintLayout card6 = rootView.findViewById(id);
      if (card6 == null) {
        break missingId;
      }

      id = R.id.dev_id;
      TextView devId = rootView.findViewById(id);
      if (devId == null) {
        break missingId;
      }

      id = R.id.dev_name;
      TextView devName = rootView.findViewById(id);
      if (devName == null) {
        break missingId;
      }

      id = R.id.img_dev;
      ImageView imgDev = rootView.findViewById(id);
      if (imgDev == null) {
        break missingId;
      }

      id = R.id.img_device_bg;
      SkinCompatImageView imgDeviceBg = rootView.findViewById(id);
      if (imgDeviceBg == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = rootView.findViewById(id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.img_user_header;
      ImageView imgUserHeader = rootView.findViewById(id);
      if (imgUserHeader == null) {
        break missingId;
      }

      id = R.id.linearLayout10;
      LinearLayout linearLayout10 = rootView.findViewById(id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.manage_dev;
      Button manageDev = rootView.findViewById(id);
      if (manageDev == null) {
        break missingId;
      }

      id = R.id.resizableImageView;
      SkinCompatImageView resizableImageView = rootView.findViewById(id);
      if (resizableImageView == null) {
        break missingId;
      }

      id = R.id.text_user_phone;
      TextView textUserPhone = rootView.findViewById(id);
      if (textUserPhone == null) {
        break missingId;
      }

      id = R.id.textView71;
      TextView textView71 = rootView.findViewById(id);
      if (textView71 == null) {
        break missingId;
      }

      id = R.id.textView72;
      TextView textView72 = rootView.findViewById(id);
      if (textView72 == null) {
        break missingId;
      }

      id = R.id.textView73;
      TextView textView73 = rootView.findViewById(id);
      if (textView73 == null) {
        break missingId;
      }

      id = R.id.textView74;
      TextView textView74 = rootView.findViewById(id);
      if (textView74 == null) {
        break missingId;
      }

      id = R.id.textView75;
      TextView textView75 = rootView.findViewById(id);
      if (textView75 == null) {
        break missingId;
      }

      id = R.id.textView76;
      TextView textView76 = rootView.findViewById(id);
      if (textView76 == null) {
        break missingId;
      }

      id = R.id.unbind_car;
      TextView unbindCar = rootView.findViewById(id);
      if (unbindCar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentPersonalCenterBinding((ConstraintLayout) rootView, addLine, bleStatusImg,
          bleStatusText, card1, card2, card3, card4, card5, card6, devId, devName, imgDev,
          imgDeviceBg, imgSetting, imgUserHeader, linearLayout10, manageDev, resizableImageView,
          textUserPhone, textView71, textView72, textView73, textView74, textView75, textView76,
          unbindCar);
    }
    // getResourceName returns the package:id/name form, so the message ends with the missing
    // entry, for example id/card4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
