/*
 * Gives typed, non-null access to the layout_card_car_connect_guide layout: a LinearLayout root
 * holding three TextViews, a title, a content text and text_known. inflate creates the tree and
 * passes its top view to bind. bind finds each child by id and returns a binding only if all three
 * exist, otherwise it throws with the first absent id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutCardCarConnectGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCarConnectGuideContent;

  @NonNull
  public final TextView textCarConnectGuideTitle;

  @NonNull
  public final TextView textKnown;

  /**
   * Private; bind calls it only after all three lookups succeeded.
   */
  private LayoutCardCarConnectGuideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCarConnectGuideContent, @NonNull TextView textCarConnectGuideTitle,
      @NonNull TextView textKnown) {
    this.rootView = rootView;
    this.textCarConnectGuideContent = textCarConnectGuideContent;
    this.textCarConnectGuideTitle = textCarConnectGuideTitle;
    this.textKnown = textKnown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardCarConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardCarConnectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the new root. A true attachToParent with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_card_car_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardCarConnectGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Content is looked up before title, so if both are absent the error names
      // text_car_connect_guide_content.
      id = R.id.text_car_connect_guide_content;
      TextView textCarConnectGuideContent = rootView.findViewById(id);
      if (textCarConnectGuideContent == null) {
        break missingId;
      }

      id = R.id.text_car_connect_guide_title;
      TextView textCarConnectGuideTitle = rootView.findViewById(id);
      if (textCarConnectGuideTitle == null) {
        break missingId;
      }

      id = R.id.text_known;
      TextView textKnown = rootView.findViewById(id);
      if (textKnown == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a root that is not a LinearLayout is reported as
      // ClassCastException only once all three ids resolve.
      return new LayoutCardCarConnectGuideBinding((LinearLayout) rootView,
          textCarConnectGuideContent, textCarConnectGuideTitle, textKnown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
