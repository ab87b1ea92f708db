// Part of the EasyFloat stand-in (com.lzf.easyfloat): one floating window added to the WindowManager, with dragging and show/hide state.
package com.lzf.easyfloat.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashSet;
import java.util.Set;

public class FloatWindow {
    public String tag;
    public int layoutId;
    public OnInvokeView invokeView;
    public ShowPattern showPattern = ShowPattern.FOREGROUND;
    public SidePattern sidePattern = SidePattern.DEFAULT;
    public int gravity = Gravity.START | Gravity.TOP;
    public int offsetX;
    public int offsetY;
    public boolean dragEnable = true;
    public boolean hasEditText;
    public boolean widthMatch;
    public boolean heightMatch;
    public OnFloatAnimator animator;
    public OnFloatCallbacks callbacks;
    public final Set<Class<?>> filter = new HashSet<>();

    private WindowManager windowManager;
    private Root root;
    private WindowManager.LayoutParams params;
    /** The app asked for the window to show (show) or not (hide). */
    boolean wanted = true;
    /** The window is on screen as far as this class is concerned. */
    boolean shown;

    public View getView() {
        return root;
    }

    public boolean isShown() {
        return shown;
    }

    /** Inflates the layout, adds it to the WindowManager and calls invoke and createdResult. */
    void create(Context context, boolean blocked) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = new Root(context);
        LayoutInflater.from(context).inflate(layoutId, root, true);
        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | (hasEditText ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        place(context);
        shown = !blocked;
        root.setVisibility(shown ? View.VISIBLE : View.GONE);
        windowManager.addView(root, params);
        if (invokeView != null) {
            invokeView.invoke(root);
        }
        if (callbacks != null) {
            callbacks.createdResult(true, null, root);
        }
        if (shown && wanted) {
            Animator enter = animator != null ? animator.enterAnim(root) : null;
            if (enter != null) {
                enter.start();
            }
            if (callbacks != null) {
                callbacks.show(root);
            }
        }
    }

    /** Turns gravity and offsets into a top-left position on the screen. */
    private void place(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int w = widthMatch ? dm.widthPixels : root.getMeasuredWidth();
        int h = heightMatch ? dm.heightPixels : root.getMeasuredHeight();
        int g = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR);
        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                params.x = dm.widthPixels - w + offsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                params.x = (dm.widthPixels - w) / 2 + offsetX;
                break;
            default:
                params.x = offsetX;
        }
        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                params.y = dm.heightPixels - h + offsetY;
                break;
            case Gravity.CENTER_VERTICAL:
                params.y = (dm.heightPixels - h) / 2 + offsetY;
                break;
            default:
                params.y = offsetY;
        }
    }

    /** show(tag): visible again (also after the app hid the view itself), unless blocked. */
    void show(boolean blocked) {
        wanted = true;
        if (blocked) {
            return;
        }
        shown = true;
        root.setVisibility(View.VISIBLE);
        if (callbacks != null) {
            callbacks.show(root);
        }
    }

    void hide() {
        wanted = false;
        root.setVisibility(View.GONE);
        if (shown) {
            shown = false;
            if (callbacks != null) {
                callbacks.hide(root);
            }
        }
    }

    /** Follows a change of foreground state or of the current activity. */
    void update(boolean blocked) {
        if (wanted && !blocked && !shown) {
            show(false);
        } else if (blocked && shown) {
            shown = false;
            root.setVisibility(View.GONE);
            if (callbacks != null) {
                callbacks.hide(root);
            }
        }
    }

    void dismiss() {
        Animator exit = animator != null ? animator.exitAnim(root) : null;
        if (exit != null) {
            exit.end();
        }
        windowManager.removeViewImmediate(root);
        shown = false;
        if (callbacks != null) {
            callbacks.dismiss();
        }
    }

    /** The window's root: passes touches to the layout and drags the window when enabled. */
    private final class Root extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        Root(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (callbacks != null) {
                callbacks.touchEvent(this, ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!dragEnable) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                dragging = Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
            }
            return dragging;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragEnable) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    params.x = startX + (int) (ev.getRawX() - downX);
                    params.y = startY + (int) (ev.getRawY() - downY);
                    windowManager.updateViewLayout(this, params);
                    if (callbacks != null) {
                        callbacks.drag(this, ev);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && callbacks != null) {
                        callbacks.dragEnd(this);
                    }
                    dragging = false;
                    return true;
                default:
                    return true;
            }
        }
    }
}
