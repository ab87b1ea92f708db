/*
 * Binds fragment_choose_navigation_type_dialog to typed fields for its six child views and its
 * RelativeLayout root. Callers either use an inflate overload, which parses the layout and
 * delegates to bind, or call bind directly on an already inflated root. bind checks each ID in
 * order, throws a NullPointerException naming the first absent one, and only then creates the
 * instance. No state is kept beyond the final view references.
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

public final class FragmentChooseNavigationTypeDialogBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout chooseWrapper;

    @NonNull
    public final ImageView imgLoading;

    @NonNull
    public final RelativeLayout relLoading;

    @NonNull
    public final TextView textNavigationBd;

    @NonNull
    public final TextView textNavigationGd;

    @NonNull
    public final TextView title;

    /**
     * Only bind reaches this. The three TextView parameters are ordered by position alone, so
     * swapping any of them would compile yet mix up the fields.
     */
    private FragmentChooseNavigationTypeDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout chooseWrapper,
            @NonNull ImageView imgLoading,
            @NonNull RelativeLayout relLoading,
            @NonNull TextView textNavigationBd,
            @NonNull TextView textNavigationGd,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.chooseWrapper = chooseWrapper;
        this.imgLoading = imgLoading;
        this.relLoading = relLoading;
        this.textNavigationBd = textNavigationBd;
        this.textNavigationGd = textNavigationGd;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChooseNavigationTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentChooseNavigationTypeDialogBinding.inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is invoked on it
     * after inflation.
     */
    @NonNull
    public static FragmentChooseNavigationTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, so the inflater still uses parent to
        // create layout parameters but the attach itself happens in the explicit addView.
        final View rootView = inflater.inflate(R.layout.fragment_choose_navigation_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return FragmentChooseNavigationTypeDialogBinding.bind(rootView);
    }

    @NonNull
    public static FragmentChooseNavigationTypeDialogBinding bind(@NonNull View view) {
        // Each lookup assigns its ID to i first, so the exception message resolves that same ID
        // through getResourceName.
        int i = R.id.choose_wrapper;
        LinearLayout chooseWrapper = view.findViewById(i);
        if (chooseWrapper == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_loading;
        // The assignment casts the generic findViewById result, so a view under img_loading that
        // is not an ImageView throws ClassCastException instead.
        ImageView imgLoading = view.findViewById(i);
        if (imgLoading == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.rel_loading;
        RelativeLayout relLoading = view.findViewById(i);
        if (relLoading == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_navigation_bd;
        TextView textNavigationBd = view.findViewById(i);
        if (textNavigationBd == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_navigation_gd;
        TextView textNavigationGd = view.findViewById(i);
        if (textNavigationGd == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.title;
        TextView title = view.findViewById(i);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        // Casting view to RelativeLayout fails with ClassCastException for any other root type,
        // after all six lookups have passed.
        return new FragmentChooseNavigationTypeDialogBinding((RelativeLayout) view, chooseWrapper, imgLoading, relLoading, textNavigationBd, textNavigationGd, title);
    }
}
