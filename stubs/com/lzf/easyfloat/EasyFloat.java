// Stand-in for EasyFloat (com.lzf.easyfloat): floating windows through the WindowManager, built with a layout and addressed by tag.
package com.lzf.easyfloat;

import android.content.Context;
import android.view.View;

import com.lzf.easyfloat.core.FloatManager;
import com.lzf.easyfloat.core.FloatWindow;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.Arrays;

public class EasyFloat {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void show(String tag) {
        FloatManager.show(tag);
    }

    public static void hide(String tag) {
        FloatManager.hide(tag);
    }

    public static void dismiss(String tag) {
        FloatManager.dismiss(tag);
    }

    /** The window's root view (its layout params are WindowManager.LayoutParams), or null. */
    public static View getFloatView(String tag) {
        return FloatManager.getView(tag);
    }

    public static boolean isShow(String tag) {
        return FloatManager.isShow(tag);
    }

    public static class Builder {
        private final Context context;
        private final FloatWindow window = new FloatWindow();

        Builder(Context context) {
            this.context = context;
            window.tag = context.getClass().getName();
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            window.layoutId = layoutId;
            window.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            window.tag = tag;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            window.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            window.sidePattern = sidePattern;
            return this;
        }

        /** Position by gravity on the screen, moved by the offsets in pixels. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            window.gravity = gravity;
            window.offsetX = offsetX;
            window.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            window.dragEnable = dragEnable;
            return this;
        }

        public Builder hasEditText(boolean hasEditText) {
            window.hasEditText = hasEditText;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            window.widthMatch = widthMatch;
            window.heightMatch = heightMatch;
            return this;
        }

        /** The window is hidden while one of these activities is the current one; calls add up. */
        public Builder setFilter(Class<?>... activities) {
            window.filter.addAll(Arrays.asList(activities));
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            window.animator = animator;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            window.callbacks = callbacks;
            return this;
        }

        /** Creates the window; without the overlay permission createdResult reports false. */
        public void show() {
            FloatManager.create(context, window);
        }
    }
}
