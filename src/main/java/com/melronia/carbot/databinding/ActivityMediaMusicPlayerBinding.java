/*
 * Binds the activity_media_music_player layout, whose RelativeLayout root holds two FrameLayout
 * views, fragmentList and fragmentPlayer. inflate builds the tree and defers to bind. bind
 * requires both IDs and throws an exception naming the first one that is missing.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityMediaMusicPlayerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout fragmentList;

    @NonNull
    public final FrameLayout fragmentPlayer;

    private ActivityMediaMusicPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout fragmentList, @NonNull FrameLayout fragmentPlayer) {
        this.rootView = rootView;
        this.fragmentList = fragmentList;
        this.fragmentPlayer = fragmentPlayer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMediaMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent with a null parent throws NullPointerException at addView;
     * with false, the parent only supplies layout params.
     */
    @NonNull
    public static ActivityMediaMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_media_music_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMediaMusicPlayerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Both views must be present. If fragment_list is absent, its ID is the one reported, even
        // when fragment_player is missing as well.
        missingId: {
            id = R.id.fragment_list;
            FrameLayout fragmentList = rootView.findViewById(id);
            if (fragmentList == null) {
                break missingId;
            }

            id = R.id.fragment_player;
            FrameLayout fragmentPlayer = rootView.findViewById(id);
            if (fragmentPlayer == null) {
                break missingId;
            }

            // The cast assumes a RelativeLayout root; any other root type throws
            // ClassCastException here.
            return new ActivityMediaMusicPlayerBinding((RelativeLayout) rootView, fragmentList,
                    fragmentPlayer);
        }
        // id still holds the ID of the failed lookup, and getResourceName turns it into a readable
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
