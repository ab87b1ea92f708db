/*
 * Tab layout from the skin-support library that also re-skins its own background. The constructor
 * loads the background attributes into a helper and applies them at once, and applySkin re-applies
 * them after the parent's own skin update.
 */
package com.melronia.carbot.view;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.design.widget.SkinMaterialTabLayout;
import skin.support.widget.SkinCompatBackgroundHelper;

public class CustomTabLayout extends SkinMaterialTabLayout {
    /**
     * Tracks the background resource from XML so a skin change can swap it.
     */
    private SkinCompatBackgroundHelper mSkinCompatBackgroundHelper;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSkinCompatBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mSkinCompatBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        mSkinCompatBackgroundHelper.applySkin();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The helper is assigned only after the superclass constructor returns, so any call made
        // before that sees null and skips.
        if (mSkinCompatBackgroundHelper != null) {
            mSkinCompatBackgroundHelper.applySkin();
        }
    }
}
