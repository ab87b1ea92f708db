package com.melronia.carbot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Vertical picker: one row per item, with offset empty rows above and below so that every item
 * can reach the middle row. The row in the middle is the selection; after a scroll stops the
 * wheel snaps to the nearest row and reports it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SCROLL_CHECK_DELAY = 50;

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private int selectedColor;
    private int defaultColor;
    private boolean scrollPending;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Reports the row in the middle once the scroll position stops changing.
     */
    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            int index = Math.round((float) getScrollY() / itemHeight);
            index = Math.max(0, Math.min(items.size() - 1, index));
            smoothScrollTo(0, index * itemHeight);
            selectedIndex = index;
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemHeight = SizeUtils.dp2px(44);
        selectedColor = SkinCompatResources.getColor(context, R.color.textColorPrimary);
        defaultColor = SkinCompatResources.getColor(context, R.color.subtitleTextColor);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        fillRows();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        fillRows();
    }

    /**
     * Moves the given item to the middle row, at the next layout when the rows are not laid out
     * yet. It does not report the item.
     */
    public void setSeletion(int position) {
        selectedIndex = position;
        scrollPending = true;
        updateColors();
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void fillRows() {
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        for (String item : items) {
            views.addView(createRow(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        updateColors();
        requestLayout();
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(18);
        tv.setText(text);
        return tv;
    }

    private void updateColors() {
        int middle = Math.round((float) getScrollY() / itemHeight) + offset;
        if (scrollPending) {
            middle = selectedIndex + offset;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? selectedColor : defaultColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always as tall as the middle row plus offset rows above and below it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
