// Part of the skin-support stand-in (skin.support.widget): base of the helpers that remember a view's skinnable resource ids.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class SkinCompatHelper {

    /** The resource id an attribute names (directly or through the style), or 0. */
    static int attrResId(Context context, AttributeSet attrs, int defStyleAttr, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The resource id an attribute names inside a style resource, or 0. */
    static int styleResId(Context context, int styleRes, int attr) {
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    public abstract void applySkin();
}
