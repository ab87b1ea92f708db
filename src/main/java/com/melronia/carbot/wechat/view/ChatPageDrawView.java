package com.melronia.carbot.wechat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.wechat.bean.Message;
import com.melronia.carbot.wechat.ui.ChatPageActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Lies over the chat page image and outlines the selected message's box. A box "x0:x1:y0:y1" is
 * in page pixels; on the view it starts at the page paddings and is multiplied by the scale, as
 * the page image is. While the animator runs the outline pulses. A tap is reported with its view
 * coordinates.
 */
public class ChatPageDrawView extends View {

    public interface OnPointClickListener {
        void onClick(float x, float y);
    }

    private final List<Message> messages = new ArrayList<>();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1f;
    private int position = -1;
    private ValueAnimator animator;
    private OnPointClickListener onPointClickListener;
    private float downX;
    private float downY;

    public ChatPageDrawView(Context context) {
        super(context);
        init(context);
    }

    public ChatPageDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatPageDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(SizeUtils.dp2px(3));
        boxPaint.setColor(SkinCompatResources.getColor(context, R.color.brandColor));
    }

    public void setOnClickListener(OnPointClickListener onPointClickListener) {
        this.onPointClickListener = onPointClickListener;
    }

    /**
     * A null list clears the boxes.
     */
    public void setLists(List<Message> list) {
        synchronized (messages) {
            messages.clear();
            if (list != null) {
                messages.addAll(list);
            }
        }
        postInvalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        postInvalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        postInvalidate();
    }

    public void startAnimator() {
        stopAnimator();
        animator = ValueAnimator.ofInt(255, 60);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            boxPaint.setAlpha((int) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        boxPaint.setAlpha(255);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Message message;
        synchronized (messages) {
            if (position < 0 || position >= messages.size()) {
                return;
            }
            message = messages.get(position);
        }
        if (message.getMsgRc() == null) {
            return;
        }
        String[] coor = message.getMsgRc().split(":");
        if (coor.length != 4) {
            return;
        }
        try {
            float left = (Integer.parseInt(coor[0]) - ChatPageActivity.ChatPageHorizontalPadding) * scale;
            float right = (Integer.parseInt(coor[1]) - ChatPageActivity.ChatPageHorizontalPadding) * scale;
            float top = (Integer.parseInt(coor[2]) - ChatPageActivity.ChatPageVerticalPadding) * scale;
            float bottom = (Integer.parseInt(coor[3]) - ChatPageActivity.ChatPageVerticalPadding) * scale;
            canvas.drawRect(left, top, right, bottom, boxPaint);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    if (onPointClickListener != null) {
                        onPointClickListener.onClick(event.getX(), event.getY());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
