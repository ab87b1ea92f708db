/*
 * Turns raw touches on a RecyclerView into item callbacks: a gesture detector built in the
 * constructor is fed the events the RecyclerView passes in, and a tap or long press is mapped to
 * the child under the finger and reported through onItemClick.
 */
package com.melronia.carbot.view.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 手势识别，增加recycleView的itemTouch事件
 */
public abstract class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetectorCompat;
    public OnItemTouchListener(RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
            mGestureDetectorCompat = new GestureDetectorCompat(recyclerView.getContext(), new MyGestureListener());
        }
    }

    /**
     * Feeds the detector but returns false, so scrolling and child views keep their normal touch
     * handling while this listener only observes.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }



    /**
     * 单击事件实现类
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            dealClick(e);
            return true;
        }

        /**
         * 长按事件也在这里处理
         */
        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            // Long presses go through the same callback as taps, so onItemClick cannot tell the
            // two apart.
            dealClick(e);
        }

        private void dealClick(MotionEvent e){
            // Coordinates are relative to the RecyclerView; a touch in the gap between items finds
            // no child and produces no callback.
            View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                int position = mRecyclerView.getChildLayoutPosition(childView);
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(childView);
                onItemClick(holder, position);
            }
        }

    }

    /**
     * 如果操作了列表中的元素，会回调这个方法（点击事件等）
     */
    public abstract void onItemClick(RecyclerView.ViewHolder childHolder, int position);
}
