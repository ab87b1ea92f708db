/*
 * Binds the bluetooth_list_item layout. inflate creates the views, and bind looks up the
 * connecting text, the loading image and the name text under the root before building the holder.
 * getRoot returns the root LinearLayout, and the first id not found ends bind with a
 * NullPointerException naming it.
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

public final class BluetoothListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connecting;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final TextView name;

  private BluetoothListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView connecting,
      @NonNull ImageView loading, @NonNull TextView name) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.loading = loading;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it;
   * otherwise parent only informs the root's layout params.
   */
  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bluetooth_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connecting;
      TextView connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }

      id = R.id.loading;
      // The typed local adds a cast to the generic findViewById result, so an element with this id
      // that is not an ImageView fails with ClassCastException.
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new BluetoothListItemBinding((LinearLayout) rootView, connecting, loading, name);
    }
    // Reached only by breaking out of the block above, with id holding the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
