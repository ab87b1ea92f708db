/*
 * Wraps the dialog layout fragment_bind_card_dialog so callers reach its views through typed final
 * fields instead of repeated lookups. Either inflate overload parses the layout and hands the root
 * to bind. bind finds each child by ID in a fixed order and stops with a NullPointerException
 * naming the first ID that is absent. Only when every lookup succeeds does it build the instance
 * through the private constructor, and the root must be a RelativeLayout because bind casts it.
 * After that the fields are plain references that are never looked up again, so a view swapped
 * into the tree later is not reflected here.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

/**
 * Instances come only from the static factories because the constructor is private, so every field
 * is non-null by the time a caller sees it.
 */
public final class FragmentBindCardDialogBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout so callers can use layout-specific methods without casting.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bindInfoWrapper;

    @NonNull
    public final LinearLayout bindResultWrapper;

    @NonNull
    public final EditText editNumber;

    @NonNull
    public final EditText editNumber2;

    @NonNull
    public final ImageView imgLoading;

    @NonNull
    public final RelativeLayout relLoading;

    @NonNull
    public final TextView textCancel;

    @NonNull
    public final TextView textNumber1;

    @NonNull
    public final TextView textNumber2;

    @NonNull
    public final TextView textStartBind;

    @NonNull
    public final TextView textSuccessConfirm;

    @NonNull
    public final TextView textSuccessJump;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView title1;

    /**
     * Only bind calls this, after all lookups have succeeded. Arguments are matched by position,
     * and several share a type (eight TextViews, two EditTexts, two LinearLayouts), so a
     * reordering here or in bind would still compile but would put views in the wrong fields.
     */
    private FragmentBindCardDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout bindInfoWrapper,
            @NonNull LinearLayout bindResultWrapper,
            @NonNull EditText editNumber,
            @NonNull EditText editNumber2,
            @NonNull ImageView imgLoading,
            @NonNull RelativeLayout relLoading,
            @NonNull TextView textCancel,
            @NonNull TextView textNumber1,
            @NonNull TextView textNumber2,
            @NonNull TextView textStartBind,
            @NonNull TextView textSuccessConfirm,
            @NonNull TextView textSuccessJump,
            @NonNull TextView title,
            @NonNull TextView title1
    ) {
        this.rootView = rootView;
        this.bindInfoWrapper = bindInfoWrapper;
        this.bindResultWrapper = bindResultWrapper;
        this.editNumber = editNumber;
        this.editNumber2 = editNumber2;
        this.imgLoading = imgLoading;
        this.relLoading = relLoading;
        this.textCancel = textCancel;
        this.textNumber1 = textNumber1;
        this.textNumber2 = textNumber2;
        this.textStartBind = textStartBind;
        this.textSuccessConfirm = textSuccessConfirm;
        this.textSuccessJump = textSuccessJump;
        this.title = title;
        this.title1 = title1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build layout parameters from, so the root's own
     * layout attributes are not applied and whoever adds the root later must supply them.
     */
    @NonNull
    public static FragmentBindCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentBindCardDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBindCardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout parameters suited
        // to parent while leaving the actual attach to the explicit addView below. A true
        // attachToParent therefore requires a non-null parent.
        final View rootView = inflater.inflate(R.layout.fragment_bind_card_dialog, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Binding happens after any attach, so if a child is missing the exception is thrown while
        // the root is already inside parent.
        return FragmentBindCardDialogBinding.bind(rootView);
    }

    @NonNull
    public static FragmentBindCardDialogBinding bind(@NonNull View view) {
        // The single int i is reassigned before each lookup so the exception message resolves the
        // very ID that failed; getResourceName yields the full form package:id/entry, for example
        // ending in id/bind_info_wrapper.
        int i = R.id.bind_info_wrapper;
        // findViewById searches the root and its descendants, and this assignment casts the
        // generic result to LinearLayout. A view of another type under this ID therefore throws
        // ClassCastException instead of the NullPointerException below.
        LinearLayout bindInfoWrapper = view.findViewById(i);
        if (bindInfoWrapper == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.bind_result_wrapper;
        LinearLayout bindResultWrapper = view.findViewById(i);
        if (bindResultWrapper == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.edit_number;
        EditText editNumber = view.findViewById(i);
        if (editNumber == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.edit_number2;
        EditText editNumber2 = view.findViewById(i);
        if (editNumber2 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_loading;
        ImageView imgLoading = view.findViewById(i);
        if (imgLoading == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.rel_loading;
        RelativeLayout relLoading = view.findViewById(i);
        if (relLoading == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_cancel;
        TextView textCancel = view.findViewById(i);
        if (textCancel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_number1;
        TextView textNumber1 = view.findViewById(i);
        if (textNumber1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_number2;
        TextView textNumber2 = view.findViewById(i);
        if (textNumber2 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_start_bind;
        TextView textStartBind = view.findViewById(i);
        if (textStartBind == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_success_confirm;
        TextView textSuccessConfirm = view.findViewById(i);
        if (textSuccessConfirm == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_success_jump;
        TextView textSuccessJump = view.findViewById(i);
        if (textSuccessJump == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.title;
        TextView title = view.findViewById(i);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.title1;
        TextView title1 = view.findViewById(i);
        if (title1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        // Casting view means a root of any type other than RelativeLayout fails here with
        // ClassCastException, and only after all fourteen child lookups have passed.
        return new FragmentBindCardDialogBinding((RelativeLayout) view, bindInfoWrapper, bindResultWrapper, editNumber, editNumber2, imgLoading, relLoading, textCancel, textNumber1, textNumber2, textStartBind, textSuccessConfirm, textSuccessJump, title, title1);
    }
}
