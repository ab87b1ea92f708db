/*
 * Binds one skills content item: a LinearLayout root with an icon, a skin-aware content text and a
 * title. Callers either inflate the layout or pass an existing row to bind. bind resolves the
 * three children in turn and returns a binding holding them, or throws with the resource name of
 * the first id it cannot find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import skin.support.widget.SkinCompatTextView;

public final class LayoutSkillsContentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon1;

  @NonNull
  public final SkinCompatTextView textContent;

  @NonNull
  public final TextView textTitle;

  private LayoutSkillsContentItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgIcon1, @NonNull SkinCompatTextView textContent,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgIcon1 = imgIcon1;
    this.textContent = textContent;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSkillsContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSkillsContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without being attached, so it receives the parent's
    // layout params. It is added afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_skills_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSkillsContentItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_icon_1;
      ImageView imgIcon1 = rootView.findViewById(id);
      if (imgIcon1 == null) {
        break missingId;
      }

      id = R.id.text_content;
      // findViewById infers its return type from this variable, so the cast to SkinCompatTextView
      // happens here. A view under text_content of another class raises ClassCastException, not
      // the missing-id error.
      SkinCompatTextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast fails even after all children were
      // found.
      return new LayoutSkillsContentItemBinding((LinearLayout) rootView, imgIcon1, textContent,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
