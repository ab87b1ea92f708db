/*
 * Draws a horizontal strip of page numbers from 1 to pageSize. The current page is larger and uses
 * the selected color, and the view scrolls its own content so that number sits in the middle. Once
 * bound with setupWithViewPager, it follows a ViewPager: adapter changes update the page count,
 * and page selections update the current page. Each selection is passed on to an optional
 * listener, together with whether a user drag caused it. A touch on a number moves the pager to
 * that page, using the slot width and scroll offset that the last draw computed.
 */
package com.melronia.carbot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.util.Log;

import skin.support.content.res.SkinCompatResources;

public class PageIndexView extends View implements ViewPager.OnPageChangeListener,
        ViewPager.OnAdapterChangeListener {

    private static final String TAG = "PageIndexView";

    private ViewPager viewPager;
    /**
     * Page count and current page are 1-based; a currentPage of 0 makes onDraw return before
     * drawing anything.
     */
    private int pageSize = 1;
    private int currentPage = 1;

    /**
     * Set by onDraw and added back in onTouchEvent to turn a touch x into a content x.
     */
    private int xShift;         //控件的偏移量
    private int textBigSize;     //字体大的尺寸
    private int textSmallSize;  //字体小的尺寸
    private int textPadding;    //字体间距
    /**
     * Width of one number slot, recomputed on every draw. It is zero before the first draw, and
     * then the touch index falls outside 1..pageSize.
     */
    private int textUseWidth;
    private int defaultColor;
    private int selectedColor;

    private Paint textPaint;

    /**
     * True from a DRAGGING state until the next IDLE. So a selection that ends a user drag is
     * reported as true, and one from setCurrentItem on an idle pager as false.
     */
    private boolean manualDragging = false;

    //定义字体颜色（选择的int）
    private int indexColor;

    private OnPageSelectedListener onPageSelectedListener;

    /**
     * manualDragging tells whether a user drag led to the selection.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(boolean manualDragging);
    }

    public PageIndexView(Context context) {
        super(context);
        initData();
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initColor();
    }

    public PageIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initColor();
    }

    public PageIndexView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
        initColor();
    }

    /**
     * Values are in pixels converted from dp; the selected number is drawn 2dp larger than the
     * others.
     */
    private void initData() {
        textBigSize = SizeUtils.dp2px(20);
        textSmallSize = SizeUtils.dp2px(18);
        textPadding = SizeUtils.dp2px(15);
        textUseWidth = 0;

    }

    /**
     * Read once through the skin library, so they reflect the skin active at construction.
     */
    private void initColor() {
        selectedColor = SkinCompatResources.getColor(getContext(), R.color.titleTextColor);
        defaultColor = SkinCompatResources.getColor(getContext(), R.color.subtitleTextColor);
    }

    /**
     * Sums each character's advance, rounded up, so the result is never below the float width;
     * null or empty text gives 0. Example: widths 9.2 and 9.5 give 10 + 10 = 20.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewHeight = getHeight();
        // Created on the first draw and reused; size and color are set again for every number
        // below.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // offY centers the font's top-to-bottom box on the view's middle. With top -20 and bottom
        // 5, the height is 25 and offY is 12.5 - 5 = 7.5, so the baseline sits 7.5 px below the
        // middle.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = viewHeight / 2 + offY;

        if (currentPage == 0) {
            return;
        }
        String text;
        boolean isCurrentPage;
        text = String.valueOf(currentPage);
        int strWidth = 0;
        if (!TextUtils.isEmpty(currentPage + "")) {
            strWidth = getTextWidth(textPaint, text) / 2;
        }

        // Every slot shares one width: half the current page's text width plus padding on both
        // sides. A 20 px wide "3" with 30 px padding gives 10 + 60 = 70 px.
        textUseWidth = strWidth + textPadding * 2;

        int baseX = 0;
        for (int i = 1; i <= pageSize; i++) {
            isCurrentPage = currentPage == i;
            if (isCurrentPage) {
                textPaint.setColor(selectedColor);
                textPaint.setTextSize(textBigSize);
            } else {
                textPaint.setColor(defaultColor);
                textPaint.setTextSize(textSmallSize);
            }
            // Each number is centered in its slot, so 70 px slots put the centers at 35, 105, 175
            // and so on, before scrolling.
            canvas.drawText(String.valueOf(i), textUseWidth / 2 + baseX, newY, textPaint);
            baseX += textUseWidth;
        }

        if (textUseWidth != 0) {
            // Brings the current slot's center to the view's center. For page 3, 70 px slots and a
            // 400 px view, xShift = 140 - 165 = -25, so slot center 175 appears at 200.
            xShift = (currentPage - 1) * textUseWidth - (getWidth() / 2 - textUseWidth / 2);
            scrollTo(xShift, getScrollY());
        }
    }

    /**
     * 设置一共有多少页
     *
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        // Redraws only when the count actually changes.
        if (pageSize != this.pageSize) {
            this.pageSize = pageSize;
            postInvalidate();
        }
    }

    /**
     * postInvalidate allows calls from any thread; the value takes effect on the next draw.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        postInvalidate();
    }

    /**
     * 设置当前是第几页，一共有多少页
     *
     * @param page 当前是第几页 从1开始
     * @param size 一共有多少页
     */
    public void setPage(int page, int size) {
        // Sets the count without setPageSize's change check and leaves the redraw to
        // setCurrentPage.
        this.pageSize = size;
        setCurrentPage(page);
    }

    /**
     * Only registers the listeners; the page count is not read here, only on a later adapter
     * change or page selection.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnAdapterChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        this.viewPager = viewPager;
    }

    @Override
    public void onAdapterChanged(
            ViewPager viewPager,
            PagerAdapter oldAdapter,
            PagerAdapter newAdapter) {
        // A null new adapter keeps the previous count.
        if (newAdapter != null) {
            setPageSize(newAdapter.getCount());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Re-reads the count on every selection, so added or removed pages show up without an
            // adapter swap.
            pageSize = viewPager.getAdapter().getCount();
        }
        // The pager's position is 0-based, while this view counts from 1.
        setPage(position + 1, pageSize);
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(manualDragging);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "OnPageChangeListener onPageScrollStateChanged state:" + state);
        switch (state) {
            // SETTLING falls to default and leaves the flag unchanged, so it still reads true when
            // the selection after a drag arrives.
            case ViewPager.SCROLL_STATE_DRAGGING:
                manualDragging = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                manualDragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            // Maps the touch to a 1-based page from the last draw's slot width, padding and
            // scroll. For x = 200, 70 px slots, 30 px padding and xShift -25: (200 + 35 + 30 - 25)
            // / 70 = 3, so the pager goes to position 2.
            int index = (int) ((x + textUseWidth / 2 + textPadding + xShift) / textUseWidth);
            if (index > 0 && index <= pageSize && viewPager != null) {
                viewPager.setCurrentItem(index - 1);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }
}
