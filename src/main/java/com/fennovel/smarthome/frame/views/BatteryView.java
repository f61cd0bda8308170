package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outlined body with a cap on the right, filled from the left by the power level
 * (0 to 1).
 */
public class BatteryView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPower;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(float power) {
        mPower = Math.max(0f, Math.min(1f, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(1f, getHeight() / 12f);
        float cap = getWidth() / 10f;
        float right = getWidth() - cap;
        mPaint.setColor(0xff7d7d7d);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, right - stroke / 2, getHeight() - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        mPaint.setColor(0xff29b473);
        float inset = stroke * 2;
        canvas.drawRect(inset, inset, inset + (right - 2 * inset) * mPower, getHeight() - inset, mPaint);
    }
}
