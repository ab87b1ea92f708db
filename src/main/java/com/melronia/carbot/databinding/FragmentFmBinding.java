/*
 * Binds fragment_fm, whose root is a LinearLayout, and exposes nine children, including a
 * MyGridView and two widgets from the skin.support library. The inflate overloads parse the layout
 * and delegate to bind. bind resolves each ID in field order, throws a NullPointerException naming
 * the first one missing, and then builds the instance with every reference set. After that the
 * object only hands out those references; it performs no lookups or updates of its own.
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
import com.melronia.carbot.view.MyGridView;

import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatTextView;

/**
 * The private constructor means each instance comes out of bind with all fields non-null.
 */
public final class FragmentFmBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so the lookup in bind accepts any view under this ID and never fails on
     * type.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final MyGridView grid;

    @NonNull
    public final ImageView imgFmHistory;

    @NonNull
    public final ImageView imgFmRank;

    @NonNull
    public final ImageView imgFmRecommend;

    @NonNull
    public final ImageView imgFmSub;

    /**
     * Declared with the skin.support subclasses rather than LinearLayout and TextView. The layout
     * must therefore use these classes, or subclasses of them, under these IDs for the casts in
     * bind to succeed.
     */
    @NonNull
    public final SkinCompatLinearLayout linSwitch;

    @NonNull
    public final SkinCompatTextView textGuessTitle;

    @NonNull
    public final TextView textNoResult;

    /**
     * Arguments are matched by position. The four ImageView parameters share a type, so reordering
     * them would compile and silently swap the history, rank, recommend and sub fields.
     */
    private FragmentFmBinding(
            @NonNull LinearLayout rootView,
            @NonNull View divider,
            @NonNull MyGridView grid,
            @NonNull ImageView imgFmHistory,
            @NonNull ImageView imgFmRank,
            @NonNull ImageView imgFmRecommend,
            @NonNull ImageView imgFmSub,
            @NonNull SkinCompatLinearLayout linSwitch,
            @NonNull SkinCompatTextView textGuessTitle,
            @NonNull TextView textNoResult
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.grid = grid;
        this.imgFmHistory = imgFmHistory;
        this.imgFmRank = imgFmRank;
        this.imgFmRecommend = imgFmRecommend;
        this.imgFmSub = imgFmSub;
        this.linSwitch = linSwitch;
        this.textGuessTitle = textGuessTitle;
        this.textNoResult = textNoResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFmBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentFmBinding.inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent. The root is inflated unattached, then added
     * with addView before bind runs.
     */
    @NonNull
    public static FragmentFmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        final View rootView = inflater.inflate(R.layout.fragment_fm, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return FragmentFmBinding.bind(rootView);
    }

    @NonNull
    public static FragmentFmBinding bind(@NonNull View view) {
        int i = R.id.divider;
        View divider = view.findViewById(i);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.grid;
        // The cast to MyGridView happens at this assignment, so a different view type under grid
        // throws ClassCastException rather than the missing-view NullPointerException.
        MyGridView grid = view.findViewById(i);
        if (grid == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_fm_history;
        ImageView imgFmHistory = view.findViewById(i);
        if (imgFmHistory == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_fm_rank;
        ImageView imgFmRank = view.findViewById(i);
        if (imgFmRank == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_fm_recommend;
        ImageView imgFmRecommend = view.findViewById(i);
        if (imgFmRecommend == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.img_fm_sub;
        ImageView imgFmSub = view.findViewById(i);
        if (imgFmSub == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.lin_switch;
        SkinCompatLinearLayout linSwitch = view.findViewById(i);
        if (linSwitch == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_guess_title;
        SkinCompatTextView textGuessTitle = view.findViewById(i);
        if (textGuessTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        i = R.id.text_no_result;
        TextView textNoResult = view.findViewById(i);
        if (textNoResult == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }

        // Casting view to LinearLayout means the root passed to bind must itself be a
        // LinearLayout, not merely contain these children.
        return new FragmentFmBinding((LinearLayout) view, divider, grid, imgFmHistory, imgFmRank, imgFmRecommend, imgFmSub, linSwitch, textGuessTitle, textNoResult);
    }
}
