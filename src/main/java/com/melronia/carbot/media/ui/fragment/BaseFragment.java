/*
 * Base for fragments hosted by an activity that implements FragmentListener: onAttach takes the
 * host as the listener, and onDestroy drops that reference. onCreateView wraps the subclass's root
 * view with a touch hook. Every touch on that root calls the overridable onTouch and, while
 * IatService.interaction is set, calls cancelWakeUp on the IatService instance. The paging and
 * selection methods do nothing here, so subclasses override only the ones they support.
 */
package com.melronia.carbot.media.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melronia.carbot.media.listener.FragmentListener;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.Log;

public abstract class BaseFragment extends Fragment {

    protected FragmentListener fragmentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 在 onAttach 方法中初始化 listener
        if (context instanceof FragmentListener) {
            fragmentListener = (FragmentListener) context;
        } else {
            // When the host is not a FragmentListener the field stays null, so every use of it in
            // subclasses needs a null check.
            Log.d(getClass().getSimpleName(),"onAttach error");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = getRootView(inflater, container, savedInstanceState);
        if (rootView != null) {
            rootView.setOnTouchListener((v, event) -> {
                onTouch(v, event);
                if (IatService.interaction){
                    IatService.getInstance().cancelWakeUp();
                }
                return false; // 不消费事件，以便其他监听器或视图也能接收事件
            });
            // An empty click listener makes the root clickable, so it consumes the whole gesture
            // and the touch hook sees every event of it, not just the first down event.
            rootView.setOnClickListener(v -> {});
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentListener = null;
    }

    /**
     * 子类必须实现该方法来返回根视图。
     * 该方法在 onCreateView 中被调用。
     */
    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called for each touch event on the root view before any wake-up cancel. The default does
     * nothing.
     */
    protected void onTouch(View v, MotionEvent event){
    }

    public abstract void onNetStateChanged(boolean connected);

    public void nextPage() {

    }

    public void selectPage(int index) {
    }

    public void prePage() {

    }

    public void nextOne() {

    }

    public void preOne() {

    }

    public void selectOne(int index, boolean click) {
    }

}
