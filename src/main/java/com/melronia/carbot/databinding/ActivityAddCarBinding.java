/*
 * Gives typed, non-null access to the views of the activity_add_car layout: a ConstraintLayout
 * root holding edit fields, text views, a button, two linear layouts and an included top bar
 * wrapped in its own CommTopLayoutBinding. A caller either inflates the layout through one of the
 * inflate methods, which both end in bind, or passes an already inflated tree straight to bind.
 * bind looks up every required id and throws at the first one it cannot find, so an instance
 * exists only when all of these views were present. After that the public final fields stay fixed
 * for the life of the object.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

/**
 * Implements ViewBinding, whose contract here is just getRoot; all other access goes through the
 * public fields.
 */
public final class ActivityAddCarBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout because bind casts
   * the passed root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText axle;

  @NonNull
  public final LinearLayout baseInfo;

  @NonNull
  public final EditText carHeight;

  @NonNull
  public final EditText carLength;

  @NonNull
  public final EditText carLoad;

  @NonNull
  public final EditText carNumber;

  @NonNull
  public final TextView carType;

  @NonNull
  public final EditText carWeight;

  @NonNull
  public final EditText carWidth;

  @NonNull
  public final Button completed;

  @NonNull
  public final TextView line;

  @NonNull
  public final TextView power;

  @NonNull
  public final TextView province;

  /**
   * Holds a nested binding built by CommTopLayoutBinding.bind from the view found under
   * R.id.rel_comm_top, not the view itself.
   */
  @NonNull
  public final CommTopLayoutBinding relCommTop;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final LinearLayout truckLayout;

  /**
   * Private, so bind is the only way to build an instance; it just stores each argument, and bind
   * has already checked every one for null before calling it.
   */
  private ActivityAddCarBinding(@NonNull ConstraintLayout rootView, @NonNull EditText axle,
      @NonNull LinearLayout baseInfo, @NonNull EditText carHeight, @NonNull EditText carLength,
      @NonNull EditText carLoad, @NonNull EditText carNumber, @NonNull TextView carType,
      @NonNull EditText carWeight, @NonNull EditText carWidth, @NonNull Button completed,
      @NonNull TextView line, @NonNull TextView power, @NonNull TextView province,
      @NonNull CommTopLayoutBinding relCommTop, @NonNull TextView textView16,
      @NonNull TextView textView31, @NonNull TextView textView32, @NonNull TextView textView33,
      @NonNull TextView textView38, @NonNull TextView textView43, @NonNull TextView textView44,
      @NonNull TextView textView45, @NonNull TextView textView46, @NonNull TextView textView47,
      @NonNull TextView textView8, @NonNull LinearLayout truckLayout) {
    this.rootView = rootView;
    this.axle = axle;
    this.baseInfo = baseInfo;
    this.carHeight = carHeight;
    this.carLength = carLength;
    this.carLoad = carLoad;
    this.carNumber = carNumber;
    this.carType = carType;
    this.carWeight = carWeight;
    this.carWidth = carWidth;
    this.completed = completed;
    this.line = line;
    this.power = power;
    this.province = province;
    this.relCommTop = relCommTop;
    this.textView16 = textView16;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.textView38 = textView38;
    this.textView43 = textView43;
    this.textView44 = textView44;
    this.textView45 = textView45;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView8 = textView8;
    this.truckLayout = truckLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller gets a detached tree and must
   * place getRoot() into the window or a container itself.
   */
  @NonNull
  public static ActivityAddCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when a parent is given: the parent is still used to
    // generate layout params for the root, but adding is left to the explicit addView below, so
    // inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_car, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly; with false the parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCarBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails it still holds that lookup's id; for example,
    // if axle is found but base_info is not, the break leaves id equal to R.id.base_info and the
    // message names base_info.
    int id;
    // Labelled block: every failed lookup breaks out of it to the shared error path below, and
    // only a full set of found views reaches the return inside it.
    missingId: {
      id = R.id.axle;
      // findViewById is generic, so the assignment to EditText casts the found view; a view of an
      // unrelated class under this id throws ClassCastException instead of breaking out.
      EditText axle = rootView.findViewById(id);
      if (axle == null) {
        break missingId;
      }

      id = R.id.base_info;
      LinearLayout baseInfo = rootView.findViewById(id);
      if (baseInfo == null) {
        break missingId;
      }

      id = R.id.car_height;
      EditText carHeight = rootView.findViewById(id);
      if (carHeight == null) {
        break missingId;
      }

      id = R.id.car_length;
      EditText carLength = rootView.findViewById(id);
      if (carLength == null) {
        break missingId;
      }

      id = R.id.car_load;
      EditText carLoad = rootView.findViewById(id);
      if (carLoad == null) {
        break missingId;
      }

      id = R.id.car_number;
      EditText carNumber = rootView.findViewById(id);
      if (carNumber == null) {
        break missingId;
      }

      id = R.id.car_type;
      TextView carType = rootView.findViewById(id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.car_weight;
      EditText carWeight = rootView.findViewById(id);
      if (carWeight == null) {
        break missingId;
      }

      id = R.id.car_width;
      EditText carWidth = rootView.findViewById(id);
      if (carWidth == null) {
        break missingId;
      }

      id = R.id.completed;
      Button completed = rootView.findViewById(id);
      if (completed == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.power;
      TextView power = rootView.findViewById(id);
      if (power == null) {
        break missingId;
      }

      id = R.id.province;
      TextView province = rootView.findViewById(id);
      if (province == null) {
        break missingId;
      }

      id = R.id.rel_comm_top;
      // Looked up as a plain View because it is the root of an included layout whose own children
      // are bound next.
      View relCommTop = rootView.findViewById(id);
      if (relCommTop == null) {
        break missingId;
      }
      // Built before the remaining lookups, so any exception from the nested bind surfaces ahead
      // of a missing textView16 or later view.
      CommTopLayoutBinding binding_relCommTop = CommTopLayoutBinding.bind(relCommTop);

      id = R.id.textView16;
      TextView textView16 = rootView.findViewById(id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = rootView.findViewById(id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = rootView.findViewById(id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = rootView.findViewById(id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = rootView.findViewById(id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = rootView.findViewById(id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = rootView.findViewById(id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = rootView.findViewById(id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = rootView.findViewById(id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = rootView.findViewById(id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.truckLayout;
      LinearLayout truckLayout = rootView.findViewById(id);
      if (truckLayout == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only here, after all lookups, so a root
      // of another class passes every check and then fails with ClassCastException.
      return new ActivityAddCarBinding((ConstraintLayout) rootView, axle, baseInfo, carHeight,
          carLength, carLoad, carNumber, carType, carWeight, carWidth, completed, line, power,
          province, binding_relCommTop, textView16, textView31, textView32, textView33, textView38,
          textView43, textView44, textView45, textView46, textView47, textView8, truckLayout);
    }
    // Reached only through a break. getResourceName gives a readable name such as
    // com.melronia.carbot:id/axle, so a crash log shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
