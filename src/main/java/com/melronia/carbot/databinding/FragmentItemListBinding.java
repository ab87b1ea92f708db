/*
 * Binds fragment_item_list, a layout whose root is itself a RecyclerView with no other named
 * children. bind casts the root and stores it twice: as rootView for getRoot and as list for
 * callers.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import java.util.Objects;

public final class FragmentItemListBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    /**
     * Refers to the same object as rootView, not to a child of it.
     */
    @NonNull
    public final RecyclerView list;

    private FragmentItemListBinding(
            @NonNull RecyclerView rootView,
            @NonNull RecyclerView list
    ) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentItemListBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since it then receives the root
        // through addView.
        final View rootView = inflater.inflate(R.layout.fragment_item_list, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return FragmentItemListBinding.bind(rootView);
    }

    @NonNull
    public static FragmentItemListBinding bind(@NonNull View view) {
        // Rejects a null view up front with a NullPointerException whose message is rootView. A
        // non-null view that is not a RecyclerView fails at the cast below with
        // ClassCastException.
        Objects.requireNonNull(view, "rootView");

        // The root view is the list itself.
        RecyclerView list = (RecyclerView) view;

        return new FragmentItemListBinding((RecyclerView) view, list);
    }
}
