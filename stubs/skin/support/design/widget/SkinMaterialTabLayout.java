// Stand-in for skin-support's SkinMaterialTabLayout (skin.support.design.widget): a material TabLayout whose indicator and tab text colours follow the skin.
package skin.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinMaterialTabLayout extends TabLayout implements SkinCompatSupportable {
    private int indicatorColorResId;
    private int textColorResId;
    private int selectedTextColorResId;

    public SkinMaterialTabLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tabStyle);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr,
                R.style.Widget_Design_TabLayout);
        indicatorColorResId = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0);
        textColorResId = a.getResourceId(R.styleable.TabLayout_tabTextColor, 0);
        selectedTextColorResId = a.getResourceId(R.styleable.TabLayout_tabSelectedTextColor, 0);
        a.recycle();
        applySkin();
    }

    @Override
    public void applySkin() {
        Context c = getContext();
        if (indicatorColorResId != 0) {
            setSelectedTabIndicatorColor(SkinCompatResources.getColor(c, indicatorColorResId));
        }
        if (textColorResId != 0) {
            setTabTextColors(SkinCompatResources.getColorStateList(c, textColorResId));
        }
        if (selectedTextColorResId != 0) {
            int normal = getTabTextColors() != null ? getTabTextColors().getDefaultColor() : 0;
            setTabTextColors(normal, SkinCompatResources.getColor(c, selectedTextColorResId));
        }
    }
}
