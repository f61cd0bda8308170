package com.fennovel.smarthome.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条：顶上一个箭头，下面 A-Z，按到（或滑到）哪一格就告知哪一格
 */
public class ControlLetterView extends View {
    private static final int CELLS = 27;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharacterClickListener mListener;

    public ControlLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#7D7D7D"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCharacterListener(CharacterClickListener listener) {
        mListener = listener;
    }

    private static String cell(int i) {
        return i == 0 ? "↑" : String.valueOf((char) ('A' + i - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            canvas.drawText(cell(i), getWidth() / 2f, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (mListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            int i = Math.max(0, Math.min(CELLS - 1, (int) (event.getY() * CELLS / getHeight())));
            if (i == 0) {
                mListener.clickArrow();
            } else {
                mListener.clickCharacter(cell(i));
            }
        }
        return true;
    }

    public interface CharacterClickListener {
        void clickCharacter(String character);

        void clickArrow();
    }
}
