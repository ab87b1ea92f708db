/*
 * Forwards loading show and dismiss requests to the host listener and adds an abstract cancel
 * hook. Both loading calls do nothing when no FragmentListener was attached or after onDestroy
 * cleared it.
 */
package com.melronia.carbot.media.ui.fragment;

public abstract class BaseListFragment extends BaseFragment {

    public BaseListFragment() {
    }

    public abstract void onCancel();

    public void showLoading() {
        if (fragmentListener != null) {
            fragmentListener.showLoading();
        }
    }

    public void dismissLoading() {
        if (fragmentListener != null) {
            fragmentListener.dismissLoading();
        }
    }
}
