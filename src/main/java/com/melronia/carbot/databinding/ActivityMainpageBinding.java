/*
 * Holds typed references to the views of the activity_mainpage layout, built either by inflating
 * that layout or by binding a view tree that already exists. Both inflate overloads end in bind.
 * bind looks up each required ID under the root and stops at the first one that is absent;
 * otherwise it hands every view it found to the private constructor. Callers keep the returned
 * object and reach views through its public final fields, and getRoot gives the CoordinatorLayout
 * to show or attach. Instances share no state; each call wraps only the views it was given.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.melronia.carbot.R;
import com.melronia.carbot.view.CustomTabLayout;
import com.melronia.carbot.view.ResizableImageView;
import com.melronia.carbot.view.SkinResizableImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatTextView;

/**
 * Implements the androidx ViewBinding contract, so generic code can call getRoot without knowing
 * this layout. Instances come only from the static factories because the constructor is private.
 */
public final class ActivityMainpageBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; its type is fixed as CoordinatorLayout by the cast
     * in bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each public field is final and set once in the constructor. bind refuses to construct when
     * any lookup returns null, so no field is null on a built instance.
     */
    @NonNull
    public final SkinCompatTextView appName;

    @NonNull
    public final AppBarLayout appbarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final SkinCompatImageView deviceStatus;

    @NonNull
    public final ImageView eye1;

    @NonNull
    public final ImageView eye2;

    @NonNull
    public final ImageView film;

    @NonNull
    public final Button finish;

    @NonNull
    public final ConstraintLayout floatingLayout;

    @NonNull
    public final ConstraintLayout fragment;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon3;

    @NonNull
    public final ConstraintLayout iconLayout;

    @NonNull
    public final ImageView imageView11;

    @NonNull
    public final ImageView imageView12;

    @NonNull
    public final ImageView imageView19;

    /**
     * Declared as SkinCompatImageView while the neighbouring images are plain ImageView. The
     * declared type must match the class the layout inflates at this ID, or the assignment in bind
     * fails with ClassCastException.
     */
    @NonNull
    public final SkinCompatImageView imageView2;

    @NonNull
    public final ImageView imageView20;

    @NonNull
    public final ImageView imageView21;

    @NonNull
    public final SkinCompatTextView mediaName;

    @NonNull
    public final TextView moreSkill;

    @NonNull
    public final Button next;

    @NonNull
    public final ImageView playStatus;

    @NonNull
    public final ConstraintLayout playerLayout;

    @NonNull
    public final SkinResizableImageView resizableImageView;

    @NonNull
    public final TextView singer;

    @NonNull
    public final CustomTabLayout tabLayout;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final ConstraintLayout tipLayout1;

    @NonNull
    public final ConstraintLayout tipLayout2;

    @NonNull
    public final FrameLayout tipMask;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ResizableImageView wakeBg;

    @NonNull
    public final ImageView wakeIcon;

    /**
     * Takes the views in the same order as the fields and stores them without checks; it relies on
     * bind having already verified that none is null.
     */
    private ActivityMainpageBinding(@NonNull CoordinatorLayout rootView,
            @NonNull SkinCompatTextView appName, @NonNull AppBarLayout appbarLayout,
            @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
            @NonNull ConstraintLayout constraintLayout2,
            @NonNull SkinCompatImageView deviceStatus, @NonNull ImageView eye1,
            @NonNull ImageView eye2, @NonNull ImageView film, @NonNull Button finish,
            @NonNull ConstraintLayout floatingLayout, @NonNull ConstraintLayout fragment,
            @NonNull ImageView icon1, @NonNull ImageView icon3,
            @NonNull ConstraintLayout iconLayout, @NonNull ImageView imageView11,
            @NonNull ImageView imageView12, @NonNull ImageView imageView19,
            @NonNull SkinCompatImageView imageView2, @NonNull ImageView imageView20,
            @NonNull ImageView imageView21, @NonNull SkinCompatTextView mediaName,
            @NonNull TextView moreSkill, @NonNull Button next, @NonNull ImageView playStatus,
            @NonNull ConstraintLayout playerLayout,
            @NonNull SkinResizableImageView resizableImageView, @NonNull TextView singer,
            @NonNull CustomTabLayout tabLayout, @NonNull TextView textView3,
            @NonNull ConstraintLayout tipLayout1, @NonNull ConstraintLayout tipLayout2,
            @NonNull FrameLayout tipMask, @NonNull ViewPager2 viewPager,
            @NonNull ResizableImageView wakeBg, @NonNull ImageView wakeIcon) {
        this.rootView = rootView;
        this.appName = appName;
        this.appbarLayout = appbarLayout;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.constraintLayout2 = constraintLayout2;
        this.deviceStatus = deviceStatus;
        this.eye1 = eye1;
        this.eye2 = eye2;
        this.film = film;
        this.finish = finish;
        this.floatingLayout = floatingLayout;
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon3 = icon3;
        this.iconLayout = iconLayout;
        this.imageView11 = imageView11;
        this.imageView12 = imageView12;
        this.imageView19 = imageView19;
        this.imageView2 = imageView2;
        this.imageView20 = imageView20;
        this.imageView21 = imageView21;
        this.mediaName = mediaName;
        this.moreSkill = moreSkill;
        this.next = next;
        this.playStatus = playStatus;
        this.playerLayout = playerLayout;
        this.resizableImageView = resizableImageView;
        this.singer = singer;
        this.tabLayout = tabLayout;
        this.textView3 = textView3;
        this.tipLayout1 = tipLayout1;
        this.tipLayout2 = tipLayout2;
        this.tipMask = tipMask;
        this.viewPager = viewPager;
        this.wakeBg = wakeBg;
        this.wakeIcon = wakeIcon;
    }

    /**
     * Returns the same root instance that was bound, so repeated calls never inflate again.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes are not resolved against any
     * container and the root is not attached anywhere.
     */
    @NonNull
    public static ActivityMainpageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; passing true with a null parent throws
     * NullPointerException at the addView call.
     */
    @NonNull
    public static ActivityMainpageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching is requested, so the parent only supplies
        // layout params for the root. The attach is done explicitly below, which keeps the
        // returned view the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_mainpage, parent, false);
        // addView without an index appends the root as the parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing ID throws only after the root has already been
        // added to the parent.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree contains all the required IDs, but the root itself must be a
     * CoordinatorLayout or the final cast throws ClassCastException. If an ID occurs more than
     * once in the tree, findViewById returns whichever match it reaches first.
     */
    @NonNull
    public static ActivityMainpageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labeled block lets every failed lookup jump to the shared error path with break,
        // leaving id set to the ID being looked up. If all lookups succeed the block returns, and
        // the code after it is not reached.
        missingId: {
            // The lookups run in lexical order of the ID names, for example imageView19, then
            // imageView2, then imageView20. When several views are missing, the exception names
            // the first one in that order.
            id = R.id.app_name;
            // findViewById is generic, so its result is cast to the declared type here. A view of
            // another class under this ID fails with ClassCastException instead of reaching the
            // null check.
            SkinCompatTextView appName = rootView.findViewById(id);
            // A null means the ID is not present anywhere under rootView. Checking right after
            // each lookup means no later view is searched once one is missing.
            if (appName == null) {
                break missingId;
            }

            id = R.id.appbarLayout;
            AppBarLayout appbarLayout = rootView.findViewById(id);
            if (appbarLayout == null) {
                break missingId;
            }

            id = R.id.collapsingToolbarLayout;
            CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
            if (collapsingToolbarLayout == null) {
                break missingId;
            }

            id = R.id.constraintLayout2;
            ConstraintLayout constraintLayout2 = rootView.findViewById(id);
            if (constraintLayout2 == null) {
                break missingId;
            }

            id = R.id.device_status;
            SkinCompatImageView deviceStatus = rootView.findViewById(id);
            if (deviceStatus == null) {
                break missingId;
            }

            id = R.id.eye1;
            ImageView eye1 = rootView.findViewById(id);
            if (eye1 == null) {
                break missingId;
            }

            id = R.id.eye2;
            ImageView eye2 = rootView.findViewById(id);
            if (eye2 == null) {
                break missingId;
            }

            id = R.id.film;
            ImageView film = rootView.findViewById(id);
            if (film == null) {
                break missingId;
            }

            id = R.id.finish;
            Button finish = rootView.findViewById(id);
            if (finish == null) {
                break missingId;
            }

            id = R.id.floating_layout;
            ConstraintLayout floatingLayout = rootView.findViewById(id);
            if (floatingLayout == null) {
                break missingId;
            }

            id = R.id.fragment;
            ConstraintLayout fragment = rootView.findViewById(id);
            if (fragment == null) {
                break missingId;
            }

            id = R.id.icon1;
            ImageView icon1 = rootView.findViewById(id);
            if (icon1 == null) {
                break missingId;
            }

            id = R.id.icon3;
            ImageView icon3 = rootView.findViewById(id);
            if (icon3 == null) {
                break missingId;
            }

            id = R.id.iconLayout;
            ConstraintLayout iconLayout = rootView.findViewById(id);
            if (iconLayout == null) {
                break missingId;
            }

            id = R.id.imageView11;
            ImageView imageView11 = rootView.findViewById(id);
            if (imageView11 == null) {
                break missingId;
            }

            id = R.id.imageView12;
            ImageView imageView12 = rootView.findViewById(id);
            if (imageView12 == null) {
                break missingId;
            }

            id = R.id.imageView19;
            ImageView imageView19 = rootView.findViewById(id);
            if (imageView19 == null) {
                break missingId;
            }

            id = R.id.imageView2;
            SkinCompatImageView imageView2 = rootView.findViewById(id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.imageView20;
            ImageView imageView20 = rootView.findViewById(id);
            if (imageView20 == null) {
                break missingId;
            }

            id = R.id.imageView21;
            ImageView imageView21 = rootView.findViewById(id);
            if (imageView21 == null) {
                break missingId;
            }

            id = R.id.media_name;
            SkinCompatTextView mediaName = rootView.findViewById(id);
            if (mediaName == null) {
                break missingId;
            }

            id = R.id.more_skill;
            TextView moreSkill = rootView.findViewById(id);
            if (moreSkill == null) {
                break missingId;
            }

            id = R.id.next;
            Button next = rootView.findViewById(id);
            if (next == null) {
                break missingId;
            }

            id = R.id.play_status;
            ImageView playStatus = rootView.findViewById(id);
            if (playStatus == null) {
                break missingId;
            }

            id = R.id.player_layout;
            ConstraintLayout playerLayout = rootView.findViewById(id);
            if (playerLayout == null) {
                break missingId;
            }

            id = R.id.resizableImageView;
            SkinResizableImageView resizableImageView = rootView.findViewById(id);
            if (resizableImageView == null) {
                break missingId;
            }

            id = R.id.singer;
            TextView singer = rootView.findViewById(id);
            if (singer == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            CustomTabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = rootView.findViewById(id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.tip_layout1;
            ConstraintLayout tipLayout1 = rootView.findViewById(id);
            if (tipLayout1 == null) {
                break missingId;
            }

            id = R.id.tip_layout2;
            ConstraintLayout tipLayout2 = rootView.findViewById(id);
            if (tipLayout2 == null) {
                break missingId;
            }

            id = R.id.tip_mask;
            FrameLayout tipMask = rootView.findViewById(id);
            if (tipMask == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // wakeBg is typed ResizableImageView while resizableImageView above is
            // SkinResizableImageView; each declared type has to match the element the layout
            // inflates at its ID.
            id = R.id.wake_bg;
            ResizableImageView wakeBg = rootView.findViewById(id);
            if (wakeBg == null) {
                break missingId;
            }

            // This is the last lookup; reaching the constructor below means all thirty-five views
            // were found.
            id = R.id.wake_icon;
            ImageView wakeIcon = rootView.findViewById(id);
            if (wakeIcon == null) {
                break missingId;
            }

            // The cast is unguarded, so a root of any other type throws ClassCastException here,
            // after every child lookup has already succeeded.
            return new ActivityMainpageBinding((CoordinatorLayout) rootView, appName, appbarLayout,
                    collapsingToolbarLayout, constraintLayout2, deviceStatus, eye1, eye2, film,
                    finish, floatingLayout, fragment, icon1, icon3, iconLayout, imageView11,
                    imageView12, imageView19, imageView2, imageView20, imageView21, mediaName,
                    moreSkill, next, playStatus, playerLayout, resizableImageView, singer, tabLayout,
                    textView3, tipLayout1, tipLayout2, tipMask, viewPager, wakeBg, wakeIcon);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name in the form package:type/entry, so the message names the missing view instead of
        // giving a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
