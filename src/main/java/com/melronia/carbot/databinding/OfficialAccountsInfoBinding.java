/*
 * Inflates or wraps the official_accounts_info layout and holds a back text, an inner
 * ConstraintLayout and three TextViews, including time_count. bind finds each id under the
 * ConstraintLayout root in a fixed order. It returns a new instance when all five exist and
 * otherwise throws an exception naming the first absent id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class OfficialAccountsInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backText;

  /**
   * Found with findViewById under the root, unlike rootView, which is simply the view handed to
   * bind.
   */
  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView53;

  @NonNull
  public final TextView timeCount;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private OfficialAccountsInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backText, @NonNull ConstraintLayout constraintLayout3,
      @NonNull TextView textView49, @NonNull TextView textView53, @NonNull TextView timeCount) {
    this.rootView = rootView;
    this.backText = backText;
    this.constraintLayout3 = constraintLayout3;
    this.textView49 = textView49;
    this.textView53 = textView53;
    this.timeCount = timeCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfficialAccountsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfficialAccountsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. The attach step is a separate addView call, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.official_accounts_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfficialAccountsInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Every break lands on the throw after this block. For example, if textView49 is found but
    // textView53 is not, id was last set to R.id.textView53, so that name is the one reported.
    missingId: {
      id = R.id.back_text;
      TextView backText = (TextView) rootView.findViewById(id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      // The cast throws ClassCastException if the view with this id is not a ConstraintLayout.
      ConstraintLayout constraintLayout3 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = (TextView) rootView.findViewById(id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.textView53;
      TextView textView53 = (TextView) rootView.findViewById(id);
      if (textView53 == null) {
        break missingId;
      }

      id = R.id.time_count;
      TextView timeCount = (TextView) rootView.findViewById(id);
      if (timeCount == null) {
        break missingId;
      }

      // The root cast requires the inflated root to be a ConstraintLayout, matching the return
      // type of getRoot.
      return new OfficialAccountsInfoBinding((ConstraintLayout) rootView, backText,
          constraintLayout3, textView49, textView53, timeCount);
    }
    // Reached only through a break, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
