// Stand-in for skin-support's SkinCompatTextHelper (skin.support.widget): re-applies a TextView's text colours and compound drawables for the current skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper extends SkinCompatHelper {
    private final TextView view;
    private int textColorResId;
    private int textColorHintResId;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int start;
    private int end;

    private SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView view) {
        return new SkinCompatTextHelper(view);
    }

    /** Remembers textColor, textColorHint (also from textAppearance) and the compound drawables. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context c = view.getContext();
        int appearance = attrResId(c, attrs, defStyleAttr, android.R.attr.textAppearance);
        if (appearance != 0) {
            textColorResId = styleResId(c, appearance, android.R.attr.textColor);
            textColorHintResId = styleResId(c, appearance, android.R.attr.textColorHint);
        }
        int color = attrResId(c, attrs, defStyleAttr, android.R.attr.textColor);
        if (color != 0) {
            textColorResId = color;
        }
        int hint = attrResId(c, attrs, defStyleAttr, android.R.attr.textColorHint);
        if (hint != 0) {
            textColorHintResId = hint;
        }
        left = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableLeft);
        top = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableTop);
        right = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableRight);
        bottom = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableBottom);
        start = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableStart);
        end = attrResId(c, attrs, defStyleAttr, android.R.attr.drawableEnd);
    }

    public void onSetTextAppearance(Context context, int resId) {
        int color = styleResId(context, resId, android.R.attr.textColor);
        if (color != 0) {
            textColorResId = color;
        }
        int hint = styleResId(context, resId, android.R.attr.textColorHint);
        if (hint != 0) {
            textColorHintResId = hint;
        }
        applySkin();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.start = 0;
        this.end = 0;
        applySkin();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
        this.left = 0;
        this.right = 0;
        applySkin();
    }

    @Override
    public void applySkin() {
        Context c = view.getContext();
        if (textColorResId != 0) {
            view.setTextColor(SkinCompatResources.getColorStateList(c, textColorResId));
        }
        if (textColorHintResId != 0) {
            view.setHintTextColor(SkinCompatResources.getColorStateList(c, textColorHintResId));
        }
        if (start != 0 || end != 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable(c, start), drawable(c, top),
                    drawable(c, end), drawable(c, bottom));
        } else if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(drawable(c, left), drawable(c, top),
                    drawable(c, right), drawable(c, bottom));
        }
    }

    private static android.graphics.drawable.Drawable drawable(Context c, int resId) {
        return resId == 0 ? null : SkinCompatResources.getDrawable(c, resId);
    }
}
