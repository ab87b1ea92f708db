/*
 * Holds typed references for the activity_multiple_list layout. The ConstraintLayout root contains
 * a back image, a title, a divider, a PageIndexView and a ViewPager, the last two inside their own
 * containers. inflate produces the tree and hands it to bind, which looks up seven IDs in order.
 * The binding is constructed only when every ID resolves; otherwise a NullPointerException names
 * the first missing one.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.view.PageIndexView;

import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatTextView;

public final class ActivityMultipleListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SkinCompatImageView back;

    /**
     * Typed as plain View, so any element class at this ID is accepted without a cast failure.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final RelativeLayout linPages;

    @NonNull
    public final LinearLayout linViewPager;

    @NonNull
    public final PageIndexView pageIndex;

    @NonNull
    public final SkinCompatTextView title;

    /**
     * Typed as androidx.viewpager.widget.ViewPager rather than ViewPager2, so the layout must
     * inflate that class at view_pager.
     */
    @NonNull
    public final ViewPager viewPager;

    private ActivityMultipleListBinding(@NonNull ConstraintLayout rootView,
            @NonNull SkinCompatImageView back, @NonNull View divider,
            @NonNull RelativeLayout linPages, @NonNull LinearLayout linViewPager,
            @NonNull PageIndexView pageIndex, @NonNull SkinCompatTextView title,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.back = back;
        this.divider = divider;
        this.linPages = linPages;
        this.linViewPager = linViewPager;
        this.pageIndex = pageIndex;
        this.title = title;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMultipleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater never attaches the root
     * itself; only the addView call below does.
     */
    @NonNull
    public static ActivityMultipleListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_multiple_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Needs a ConstraintLayout root containing views with all seven IDs. The checks run back,
     * divider, lin_pages, lin_view_pager, pageIndex, title, view_pager, so a missing title is
     * reported only if the five before it were found.
     */
    @NonNull
    public static ActivityMultipleListBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.back;
            SkinCompatImageView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.lin_pages;
            RelativeLayout linPages = rootView.findViewById(id);
            if (linPages == null) {
                break missingId;
            }

            id = R.id.lin_view_pager;
            LinearLayout linViewPager = rootView.findViewById(id);
            if (linViewPager == null) {
                break missingId;
            }

            id = R.id.pageIndex;
            // PageIndexView comes from this app's view package; the layout must place that class
            // at pageIndex or the assignment throws ClassCastException.
            PageIndexView pageIndex = rootView.findViewById(id);
            if (pageIndex == null) {
                break missingId;
            }

            id = R.id.title;
            SkinCompatTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the cast throws ClassCastException for
            // a root that is not a ConstraintLayout.
            return new ActivityMultipleListBinding((ConstraintLayout) rootView, back, divider,
                    linPages, linViewPager, pageIndex, title, viewPager);
        }
        // Converts the remembered numeric ID into its resource name so the exception message says
        // which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
