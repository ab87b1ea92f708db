/*
 * Wraps the call list row layout: it inflates the row, looks up its divider and three text views,
 * and keeps them in final fields so callers reach each view without repeated lookups. Both inflate
 * overloads lead to bind, which checks each child ID in turn and either returns a complete binding
 * or throws naming the first ID it could not find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class CallListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView textNum;

  private CallListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout itemLayout, @NonNull TextView name, @NonNull TextView number,
      @NonNull TextView textNum) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemLayout = itemLayout;
    this.name = name;
    this.number = number;
    this.textNum = textNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params from
    // it. Attaching, when asked for, is done by addView below, so bind always gets the row's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.call_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block straight to the throw, and id still
    // holds the ID assigned last. For example, if both name and number are absent, the break after
    // the name lookup leaves id at R.id.name, and that is the name in the message.
    missingId: {
      View divider = rootView.findViewById(id = R.id.divider);
      if (divider == null) {
        break missingId;
      }

      RelativeLayout itemLayout = (RelativeLayout) rootView;

      TextView name = rootView.findViewById(id = R.id.name);
      if (name == null) {
        break missingId;
      }

      TextView number = rootView.findViewById(id = R.id.number);
      if (number == null) {
        break missingId;
      }

      TextView textNum = rootView.findViewById(id = R.id.text_num);
      if (textNum == null) {
        break missingId;
      }

      return new CallListItemBinding((RelativeLayout) rootView, divider, itemLayout, name, number,
          textNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
