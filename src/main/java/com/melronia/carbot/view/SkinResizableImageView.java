/*
 * Uses the same width-driven, aspect-keeping measurement as ResizableImageView, built on the skin
 * library's image view so its image can follow skin changes.
 */
package com.melronia.carbot.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatImageView;

public class SkinResizableImageView extends SkinCompatImageView {
    public SkinResizableImageView(Context context) {
        super(context);
    }

    public SkinResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // ceil not round
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with a 400 × 250 drawable gives 187.5, rounded up to 188; the
            // width comes from the spec's size regardless of mode.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
