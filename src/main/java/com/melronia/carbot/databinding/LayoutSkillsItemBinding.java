/*
 * Binds one skills grid item: a ConstraintLayout root holding an icon and a skin-aware name label.
 * inflate builds the view tree and delegates to bind. bind looks up the two children in order and
 * either returns the binding or throws with the resource name of the first id missing.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatTextView;

public final class LayoutSkillsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final SkinCompatTextView textName;

  private LayoutSkillsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgIcon,
      @NonNull SkinCompatTextView textName) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSkillsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSkillsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent supplies its layout params while keeping the item's own root as the
    // result. attachToParent true calls addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_skills_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSkillsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If img_icon is absent, the block is left at once with id still set to it, so text_name is
    // never searched and the error names img_icon.
    missingId: {
      id = R.id.img_icon;
      ImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.text_name;
      SkinCompatTextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // The root is expected to be a ConstraintLayout, and the cast fails otherwise.
      return new LayoutSkillsItemBinding((ConstraintLayout) rootView, imgIcon, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
