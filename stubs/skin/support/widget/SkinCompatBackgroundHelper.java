// Stand-in for skin-support's SkinCompatBackgroundHelper (skin.support.widget): re-applies a view's background resource for the current skin.
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {
    private final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    /** Remembers android:background; the skin is applied by applySkin. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        backgroundResId = attrResId(view.getContext(), attrs, defStyleAttr, android.R.attr.background);
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        if (backgroundResId == 0) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(SkinCompatResources.getDrawable(view.getContext(), backgroundResId));
        view.setPadding(left, top, right, bottom);
    }
}
