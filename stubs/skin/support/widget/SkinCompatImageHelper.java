// Stand-in for skin-support's SkinCompatImageHelper (skin.support.widget): re-applies an ImageView's image resource for the current skin.
package skin.support.widget;

import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageHelper extends SkinCompatHelper {
    private final ImageView view;
    private int srcResId;
    private boolean applying;

    public SkinCompatImageHelper(ImageView view) {
        this.view = view;
    }

    /** Remembers app:srcCompat, else android:src. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        srcResId = attrResId(view.getContext(), attrs, defStyleAttr, androidx.appcompat.R.attr.srcCompat);
        if (srcResId == 0) {
            srcResId = attrResId(view.getContext(), attrs, defStyleAttr, android.R.attr.src);
        }
    }

    public void setImageResource(int resId) {
        srcResId = resId;
        applySkin();
    }

    /** An image set from elsewhere (a bitmap, a loaded picture) is no longer skinned. */
    public void onSetImageDrawable() {
        if (!applying) {
            srcResId = 0;
        }
    }

    @Override
    public void applySkin() {
        if (srcResId == 0) {
            return;
        }
        applying = true;
        try {
            view.setImageDrawable(SkinCompatResources.getDrawable(view.getContext(), srcResId));
        } finally {
            applying = false;
        }
    }
}
