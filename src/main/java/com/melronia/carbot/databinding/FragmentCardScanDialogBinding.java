/*
 * Binds the dialog layout fragment_card_scan_dialog, which mixes plain views with five included
 * sub-layouts that each get their own binding object. inflate parses the layout and calls bind.
 * bind resolves every child by ID in order and throws a NullPointerException naming the first
 * absent ID. For each include, it finds the included root and passes it to the matching binding
 * class's bind. The result nests those five bindings as fields, so views inside an include are
 * reached through objects such as layoutCardScanPhone rather than from this root, which must be a
 * RelativeLayout.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

/**
 * Constructed only by bind, so callers never see a partly filled instance.
 */
public final class FragmentCardScanDialogBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgClose;

    /**
     * Holds a nested binding rather than a View; its root is the view found under the include's
     * ID, and the views inside it are reached through that nested object.
     */
    @NonNull
    public final LayoutCardCarConnectGuideBinding layoutCardCarConnectGuide;

    @NonNull
    public final LayoutCardScanCarBinding layoutCardScanCar;

    @NonNull
    public final LayoutCardScanConnectTypeBinding layoutCardScanConnectType;

    @NonNull
    public final LayoutCardScanPhoneBinding layoutCardScanPhone;

    @NonNull
    public final LayoutCardScanUsbGuideBinding layoutCardScanUsbGuide;

    @NonNull
    public final LinearLayout linWrapper;

    @NonNull
    public final LinearLayout linWrapper1;

    @NonNull
    public final TextView textScanOtherPhone1;

    /**
     * Parameters of the same type, such as the two LinearLayouts, are matched only by position, so
     * their order here and in the call at the end of bind must stay aligned.
     */
    private FragmentCardScanDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView imgClose,
            @NonNull LayoutCardCarConnectGuideBinding layoutCardCarConnectGuide,
            @NonNull LayoutCardScanCarBinding layoutCardScanCar,
            @NonNull LayoutCardScanConnectTypeBinding layoutCardScanConnectType,
            @NonNull LayoutCardScanPhoneBinding layoutCardScanPhone,
            @NonNull LayoutCardScanUsbGuideBinding layoutCardScanUsbGuide,
            @NonNull LinearLayout linWrapper,
            @NonNull LinearLayout linWrapper1,
            @NonNull TextView textScanOtherPhone1
    ) {
        this.rootView = rootView;
        this.imgClose = imgClose;
        this.layoutCardCarConnectGuide = layoutCardCarConnectGuide;
        this.layoutCardScanCar = layoutCardScanCar;
        this.layoutCardScanConnectType = layoutCardScanConnectType;
        this.layoutCardScanPhone = layoutCardScanPhone;
        this.layoutCardScanUsbGuide = layoutCardScanUsbGuide;
        this.linWrapper = linWrapper;
        this.linWrapper1 = linWrapper1;
        this.textScanOtherPhone1 = textScanOtherPhone1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCardScanDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentCardScanDialogBinding.inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because the root is otherwise added to
     * it with addView after an unattached inflate.
     */
    @NonNull
    public static FragmentCardScanDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        final View rootView = inflater.inflate(R.layout.fragment_card_scan_dialog, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return FragmentCardScanDialogBinding.bind(rootView);
    }

    @NonNull
    public static FragmentCardScanDialogBinding bind(@NonNull View view) {
        // Lookups run in field order, and each failure ends bind at once, so only the first absent
        // ID is ever reported.
        int i = R.id.img_close;
        ImageView imgClose = view.findViewById(i);
        if (imgClose == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.layout_card_car_connect_guide;
        LayoutCardCarConnectGuideBinding layoutCardCarConnectGuide;
        // The include is located under its own ID on this root and then bound separately. Any
        // exception the nested bind throws propagates from this method, and no outer binding is
        // created.
        View layoutCardCarConnectGuideView = view.findViewById(i);
        // Here the null check is written as if/else with the throw in the else branch, but the
        // outcome matches the plain views: no binding is built for a missing include.
        if (layoutCardCarConnectGuideView != null) {
            layoutCardCarConnectGuide = LayoutCardCarConnectGuideBinding.bind(layoutCardCarConnectGuideView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.layout_card_scan_car;
        LayoutCardScanCarBinding layoutCardScanCar;
        View layoutCardScanCarView = view.findViewById(i);
        if (layoutCardScanCarView != null) {
            layoutCardScanCar = LayoutCardScanCarBinding.bind(layoutCardScanCarView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.layout_card_scan_connect_type;
        LayoutCardScanConnectTypeBinding layoutCardScanConnectType;
        View layoutCardScanConnectTypeView = view.findViewById(i);
        if (layoutCardScanConnectTypeView != null) {
            layoutCardScanConnectType = LayoutCardScanConnectTypeBinding.bind(layoutCardScanConnectTypeView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.layout_card_scan_phone;
        LayoutCardScanPhoneBinding layoutCardScanPhone;
        View layoutCardScanPhoneView = view.findViewById(i);
        if (layoutCardScanPhoneView != null) {
            layoutCardScanPhone = LayoutCardScanPhoneBinding.bind(layoutCardScanPhoneView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.layout_card_scan_usb_guide;
        LayoutCardScanUsbGuideBinding layoutCardScanUsbGuide;
        View layoutCardScanUsbGuideView = view.findViewById(i);
        if (layoutCardScanUsbGuideView != null) {
            layoutCardScanUsbGuide = LayoutCardScanUsbGuideBinding.bind(layoutCardScanUsbGuideView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.lin_wrapper;
        LinearLayout linWrapper = view.findViewById(i);
        if (linWrapper == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.lin_wrapper_1;
        LinearLayout linWrapper1 = view.findViewById(i);
        if (linWrapper1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_scan_other_phone1;
        TextView textScanOtherPhone1 = view.findViewById(i);
        if (textScanOtherPhone1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        // The cast makes a root that is not a RelativeLayout fail with ClassCastException, reached
        // only after all nine lookups, including the five nested binds, have succeeded.
        return new FragmentCardScanDialogBinding((RelativeLayout) view, imgClose, layoutCardCarConnectGuide, layoutCardScanCar, layoutCardScanConnectType, layoutCardScanPhone, layoutCardScanUsbGuide, linWrapper, linWrapper1, textScanOtherPhone1);
    }
}
