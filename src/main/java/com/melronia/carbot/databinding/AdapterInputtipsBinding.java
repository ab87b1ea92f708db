/*
 * Binds the adapter_inputtips layout, whose LinearLayout root holds the two text views adress and
 * name. inflate creates the tree, and bind looks up both ids, failing with a NullPointerException
 * that names the first one absent.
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

public final class AdapterInputtipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adress;

  @NonNull
  public final TextView name;

  private AdapterInputtipsBinding(@NonNull LinearLayout rootView, @NonNull TextView adress,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.adress = adress;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is not attached and gets no layout params from a container.
   */
  @NonNull
  public static AdapterInputtipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so it needs a non-null parent; with false, parent
   * only shapes the root's layout params.
   */
  @NonNull
  public static AdapterInputtipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_inputtips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterInputtipsBinding bind(@NonNull View rootView) {
    int id;
    // adress is checked before name, so a layout missing both reports adress.
    missingId: {
      id = R.id.adress;
      TextView adress = rootView.findViewById(id);
      if (adress == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other type throws ClassCastException
      // here.
      return new AdapterInputtipsBinding((LinearLayout) rootView, adress, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
