/*
 * RecyclerView whose background follows skin changes. The attribute-based constructors read the
 * background into a helper, setBackgroundResource keeps the helper in step with later changes, and
 * applySkin re-applies it. The context-only constructor creates no helper, so instances built that
 * way skip every skin step.
 */
package com.melronia.carbot.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.util.Log;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class MyRecycleView extends RecyclerView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        // Uses the recyclerViewStyle attribute as the default style.
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public MyRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            // Logs the current skin name on each background change.
            Log.d("MyRecycleView", SkinPreference.getInstance().getSkinName());
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // Does nothing when the helper was never created.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }
}
