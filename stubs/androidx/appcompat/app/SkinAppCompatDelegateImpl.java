// Stand-in for skin-support's SkinAppCompatDelegateImpl (androidx.appcompat.app): the activity delegate that re-skins the page's views on a skin change.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, SkinAppCompatDelegateImpl> delegates = new WeakHashMap<>();

    private final Activity activity;
    private final SkinCompatSupportable page;
    private final SkinCompatSupportable observer = this::applySkinToPage;

    private SkinAppCompatDelegateImpl(Activity activity, SkinCompatSupportable page) {
        super(activity, activity instanceof AppCompatCallback ? (AppCompatCallback) activity : null);
        this.activity = activity;
        this.page = page;
        SkinCompatManager.getInstance().addObserver(observer);
    }

    /** One delegate per activity; it stays registered for skin changes until the activity is destroyed. */
    public static synchronized AppCompatDelegate get(Activity activity, SkinCompatSupportable page) {
        SkinAppCompatDelegateImpl delegate = delegates.get(activity);
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, page);
            delegates.put(activity, delegate);
        }
        return delegate;
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        applySkinToPage();
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        applySkinToPage();
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        super.setContentView(v, lp);
        applySkinToPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(observer);
        synchronized (SkinAppCompatDelegateImpl.class) {
            delegates.remove(activity);
        }
    }

    /** applySkin on every skinnable view of the page, then on the page itself. */
    private void applySkinToPage() {
        if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
            applySkin(activity.getWindow().getDecorView());
        }
        if (page != null) {
            page.applySkin();
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
