/*
 * Binds the ifly_layout_mnotice_image layout, whose root is a RelativeLayout, to its single
 * ImageView. inflate builds the tree and passes its root to bind, which looks up the one required
 * ID and either returns a binding holding both views or throws a NullPointerException naming that
 * ID.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class IflyLayoutMnoticeImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iflyMnoticeImageContainer;

  private IflyLayoutMnoticeImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iflyMnoticeImageContainer) {
    this.rootView = rootView;
    this.iflyMnoticeImageContainer = iflyMnoticeImageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IflyLayoutMnoticeImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IflyLayoutMnoticeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.ifly_layout_mnotice_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IflyLayoutMnoticeImageBinding bind(@NonNull View rootView) {
    // With only one required view, a direct null check replaces the labeled block, and the error
    // message reuses the same constant ID.
    ImageView iflyMnoticeImageContainer = rootView.findViewById(R.id.ifly_mnotice_image_container);
    if (iflyMnoticeImageContainer == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.ifly_mnotice_image_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout root to be a RelativeLayout, or it throws ClassCastException.
    return new IflyLayoutMnoticeImageBinding((RelativeLayout) rootView,
        iflyMnoticeImageContainer);
  }
}
