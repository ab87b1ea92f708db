package com.melronia.carbot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Input for the SMS code: CODE_LENGTH digits, each drawn centred over its own underline. The
 * underline of the box that takes the next digit has the brand colour.
 */
public class CaptchaEditView extends AppCompatEditText {

    public interface TextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private static final int CODE_LENGTH = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;
    private int activeLineColor;
    private TextChangeListener textChangeListener;

    public CaptchaEditView(Context context) {
        super(context);
        init(context);
    }

    public CaptchaEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaptchaEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        lineColor = SkinCompatResources.getColor(context, R.color.divider);
        activeLineColor = SkinCompatResources.getColor(context, R.color.brandColor);
        linePaint.setStrokeWidth(SizeUtils.dp2px(2));
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are only added or removed at the end.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float boxWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / CODE_LENGTH;
        float gap = boxWidth / 6;
        float lineY = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseline = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = getPaddingLeft() + i * boxWidth;
            linePaint.setColor(i == length ? activeLineColor : lineColor);
            canvas.drawLine(left + gap, lineY, left + boxWidth - gap, lineY, linePaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, left + boxWidth / 2, baseline, textPaint);
            }
        }
    }
}
