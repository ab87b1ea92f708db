/*
 * Binds one managed-device row: a ConstraintLayout root with delete and switch Buttons, name and
 * type labels, and a more icon. The root is also exposed as itemLayout. inflate produces the row
 * and bind resolves its children, so callers get typed fields or an exception naming the first
 * absent id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ManageDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button deleteDevice;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView more;

  @NonNull
  public final Button switchDevice;

  private ManageDeviceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button deleteDevice, @NonNull TextView deviceName, @NonNull TextView deviceType,
      @NonNull ConstraintLayout itemLayout, @NonNull ImageView more,
      @NonNull Button switchDevice) {
    this.rootView = rootView;
    this.deleteDevice = deleteDevice;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.itemLayout = itemLayout;
    this.more = more;
    this.switchDevice = switchDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the row's root as the result. addView
    // follows only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.manage_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageDeviceListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five child lookups run in a fixed order, with the root cast placed between device_type
    // and more. For example, if more and switch_device are both absent, only more is reported.
    missingId: {
      id = R.id.delete_device;
      Button deleteDevice = rootView.findViewById(id);
      if (deleteDevice == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_type;
      TextView deviceType = rootView.findViewById(id);
      if (deviceType == null) {
        break missingId;
      }

      // itemLayout is not searched: it is the root cast to ConstraintLayout, so it is the same
      // object as rootView. A root of another type throws ClassCastException here, before more and
      // switch_device are checked.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.more;
      ImageView more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.switch_device;
      Button switchDevice = rootView.findViewById(id);
      if (switchDevice == null) {
        break missingId;
      }

      // The root cast is repeated for rootView, so both fields share the one ConstraintLayout.
      return new ManageDeviceListItemBinding((ConstraintLayout) rootView, deleteDevice, deviceName,
          deviceType, itemLayout, more, switchDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
