/*
 * Wraps the views of the activity_manage_device layout: a ConstraintLayout root holding a
 * ListView, several images and a text view. inflate either creates the tree alone or against a
 * parent, then bind finds the six required views by ID and builds the object. If any of the six is
 * absent, bind throws with the resource name of the first one it cannot find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityManageDeviceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView addDevice;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ListView deviceList;

    @NonNull
    public final ImageView imageView10;

    @NonNull
    public final ImageView imageView24;

    @NonNull
    public final TextView textView25;

    /**
     * Stores the views without checks; only bind calls it, and only after every lookup has
     * returned a non-null view.
     */
    private ActivityManageDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView addDevice, @NonNull ImageView back, @NonNull ListView deviceList,
            @NonNull ImageView imageView10, @NonNull ImageView imageView24,
            @NonNull TextView textView25) {
        this.rootView = rootView;
        this.addDevice = addDevice;
        this.back = back;
        this.deviceList = deviceList;
        this.imageView10 = imageView10;
        this.imageView24 = imageView24;
        this.textView25 = textView25;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityManageDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the parent must be non-null. The root is inflated unattached and
     * then appended by addView, so the method returns the layout root, not the parent.
     */
    @NonNull
    public static ActivityManageDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_manage_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout, which is checked only by the cast at the end; any other
     * root type throws ClassCastException there.
     */
    @NonNull
    public static ActivityManageDeviceBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // Lookups stop at the first absent ID, and id keeps that value for the error message
            // below.
            id = R.id.add_device;
            ImageView addDevice = rootView.findViewById(id);
            if (addDevice == null) {
                break missingId;
            }

            id = R.id.back;
            ImageView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.device_list;
            // deviceList is typed ListView; an element of another class at this ID fails the
            // implicit cast with ClassCastException.
            ListView deviceList = rootView.findViewById(id);
            if (deviceList == null) {
                break missingId;
            }

            id = R.id.imageView10;
            ImageView imageView10 = rootView.findViewById(id);
            if (imageView10 == null) {
                break missingId;
            }

            id = R.id.imageView24;
            ImageView imageView24 = rootView.findViewById(id);
            if (imageView24 == null) {
                break missingId;
            }

            id = R.id.textView25;
            TextView textView25 = rootView.findViewById(id);
            if (textView25 == null) {
                break missingId;
            }

            return new ActivityManageDeviceBinding((ConstraintLayout) rootView, addDevice, back,
                    deviceList, imageView10, imageView24, textView25);
        }
        // Builds the message from the resource name. For example, a tree without add_device yields
        // an exception naming that ID even if other views are missing too, because its lookup runs
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
