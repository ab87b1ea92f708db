/*
 * Binds fragment_maps, whose root has no child views referenced here, so the binding carries only
 * the root. bind accepts any non-null View and does no ID lookups.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

import java.util.Objects;

public final class FragmentMapsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private FragmentMapsBinding(
            @NonNull View rootView
    ) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMapsBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentMapsBinding.inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because the root is then added to it
     * with addView.
     */
    @NonNull
    public static FragmentMapsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        final View rootView = inflater.inflate(R.layout.fragment_maps, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return FragmentMapsBinding.bind(rootView);
    }

    @NonNull
    public static FragmentMapsBinding bind(@NonNull View view) {
        // The only check bind makes: a null view throws NullPointerException with the message
        // rootView, while a view of any type is accepted.
        Objects.requireNonNull(view, "rootView");

        return new FragmentMapsBinding(view);
    }
}
