/*
 * Draws a round device status dial: a state icon in the middle, a thin inner circle, an outer arc
 * open at the bottom, one short arc per signal level on the right, a battery arc on the left, and
 * text and icons for charge, signal and line state. refreshState stores new values and redraws.
 * When the charge text equals the charging string, a Handler grows the battery arc in steps
 * instead of drawing it at a fixed size. The gradient for the battery arc is built once, on the
 * first pre-draw pass, from the measured size. Every drawing step shares one stroke Paint, so the
 * order in which its color, width and shader are set matters.
 */
package com.fennovel.smarthome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;

public class RecordStateView extends View {
    /**
     * Compared with chargeState to decide whether the battery arc is animated.
     */
    private final String CHARGING = "充电中";
    private Paint mPaint;
    private Paint mBitMapPaint;
    private Paint mTextPaint;
    private String mDeviceLineState = "";
    /**
     * Read as a number by getElectricityAngle and divided by 5 there.
     */
    private String mElectricity = "100";
    private String chargeState = "充电中";
    private Bitmap mStateBitmap;
    private Bitmap mBatteryBitmap;
    private Bitmap mSignalBitmap;
    private final String SIGNAL_TEXT = "信号";
    private final float OUT_ARC_START_ANGLE = 60;
    private final float OUT_ARC_SWEEP_ANGLE = -300;
    private final float ELECTRICITY_START_ANGLE = 120;
    private final float MAX_ELECTRICITY_SWEEP_ANGLE = 150;
    private final float SIGNAL_SWEEP_ANGLE = -25;
    /**
     * How many signal arcs drawSignalArc draws, one per level.
     */
    private int mSignalLevel = 5;
    private int mLineStateColor = Color.parseColor("#7d7d7d");
    /**
     * Set by the first Handler message. onDraw then takes the animated path until refreshState
     * clears it.
     */
    private boolean drawElectricityDynamicOnly = false;
    private SweepGradient mSweepGradient;
    /**
     * Sweep of the animated battery arc, stepped by the Handler from 0 to 150 in steps of 30.
     */
    private float mCurrentElectricityAngle = 0;


    public RecordStateView(Context context) {
        super(context);
        initPaint();
    }

    public RecordStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);//空心
        mBitMapPaint = new Paint();
        mBitMapPaint.setAntiAlias(true);
        mBitMapPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setLinearText(true);
        mTextPaint.setTextSize(Functions.sp2px(getContext(), 10));
        //填充模式
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setAntiAlias(true);

        mBatteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_battery_icon);
        mStateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_device_unknow_state_icon);
        mSignalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_small_signal_icon);

        // The listener removes itself after one call, so the gradient is built only once.
        getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Both branches draw the icon and the dial. The animated branch then adds the growing arc
        // and schedules the next step.
        if (drawElectricityDynamicOnly) {
            drawElectricityDynamic(height, width, canvas);
        } else {
            drawCurrentDeviceIcon(height, width, canvas);
            drawCurrentDeviceStateInfo(height, width, canvas);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            drawElectricityDynamicOnly = true;
            if (mCurrentElectricityAngle == MAX_ELECTRICITY_SWEEP_ANGLE) {
                mCurrentElectricityAngle = 0;
            } else {
                mCurrentElectricityAngle += 30;
            }
            invalidate();
        }
    };

    /**
     * The layout math here repeats drawCurrentDeviceStateInfo so the animated arc lands on the
     * same ring as the signal arcs.
     */
    private void drawElectricityDynamic(int height, int width, Canvas canvas) {
        drawCurrentDeviceIcon(height, width, canvas);
        drawCurrentDeviceStateInfo(height, width, canvas);

        float centerY = height / 2;
        float top = calculateTop(centerY);
        float left = (width - height + top * 2) / 2;
        float offSetRectWidth = width - left;
        float outerRectBottom = height - top;
        RectF signalRectF = new RectF(left + 8, top + 8, offSetRectWidth - 8, outerRectBottom - 8);
        mPaint.setARGB(255, 91, 119, 255);
        mPaint.setShader(mSweepGradient);
        canvas.drawArc(signalRectF, ELECTRICITY_START_ANGLE, mCurrentElectricityAngle, false, mPaint);
        // Clears any pending step first, so only one step is queued and the arc advances once
        // every 500 ms.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void drawCurrentDeviceStateInfo(int height, int width, Canvas canvas) {
        float centerX = width / 2;
        float centerY = height / 2;

        // Example: height 400, width 600 and icon height 80 give centerY 200 and top 80. Then left
        // is (600-400+160)/2 = 180, right is 420 and bottom is 320, a 240-pixel square centered at
        // (300,200).
        float top = calculateTop(centerY);
        float left = (width - height + top * 2) / 2;

        float offSetRectWidth = width - left;
        float outerRectBottom = height - top;

        // Sits halfway between the icon edge and the outer arc. With the numbers above this is
        // (200-80-40)/2+40 = 80.
        float innerCircleRadius = (centerY - top - mStateBitmap.getHeight() / 2) / 2 + mStateBitmap.getHeight() / 2;
        RectF rectF = new RectF(left, top, offSetRectWidth, outerRectBottom);

        // Inset by 8 pixels so the 16-pixel-wide signal and battery strokes stay inside the outer
        // arc.
        RectF signalRectF = new RectF(left + 8, top + 8, offSetRectWidth - 8, outerRectBottom - 8);

        float lineTextX = centerX + mStateBitmap.getWidth() / 2;
        float lineTextY = centerY - innerCircleRadius + mTextPaint.getTextSize();

        float electricityTextX = (centerX - left) / 2 + left + 20;
        float electricityTextY = outerRectBottom - (centerX - left) / 8;

        float signalTextX = width - electricityTextX - mTextPaint.getTextSize() * 2 - 8;
        float signalTextY = electricityTextY;

        // Measures the charge text so the battery icon is placed 10 pixels to its right.
        float electricityBitMapTextLength = mTextPaint.measureText(chargeState);
        float electricityBitMapX = electricityTextX + electricityBitMapTextLength + 10;
        float electricityBitMapY = electricityTextY - mBatteryBitmap.getHeight();

        float signalBitMapX = signalTextX - 10 - mSignalBitmap.getWidth();
        float signalBitMapY = signalTextY - mSignalBitmap.getWidth();

        String chargeState = getChargeState();
        //画最里层的圆
        mPaint.setStrokeWidth(2);
        // The shader is cleared because the battery arc left the gradient on the shared paint
        // during the previous pass.
        mPaint.setShader(null);
        mPaint.setARGB(255, 98, 110, 152);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, mPaint);
        //弧形外轮廓
        mPaint.setARGB(255, 67, 68, 73);
        // Canvas angles run clockwise from 3 o'clock. Starting at 60 and sweeping -300 leaves a
        // 60-degree gap at the bottom.
        canvas.drawArc(rectF, OUT_ARC_START_ANGLE, OUT_ARC_SWEEP_ANGLE, false, mPaint);
        //画信号
        mPaint.setStrokeWidth(16);
        mPaint.setARGB(255, 125, 218, 235);
        drawSignalArc(canvas, signalRectF);
        //画电量弧形
        mPaint.setARGB(255, 91, 119, 255);
        mPaint.setShader(mSweepGradient);
        // While charging, the Handler path draws this arc instead, so the static arc is skipped
        // here.
        if (!shouldDynamicDrawElectricity()) {
            canvas.drawArc(signalRectF, ELECTRICITY_START_ANGLE, getElectricityAngle(), false, mPaint);
        }
        //画充电状态
        mTextPaint.setARGB(255, 142, 142, 142);
        canvas.drawText(chargeState, electricityTextX, electricityTextY, mTextPaint);
        //画信号状态
        canvas.drawText(SIGNAL_TEXT, signalTextX, signalTextY, mTextPaint);
        //线路状态
        mTextPaint.setColor(mLineStateColor);
        canvas.drawText(mDeviceLineState, lineTextX, lineTextY, mTextPaint);
        //画电池bitmap图标
        canvas.drawBitmap(mBatteryBitmap, electricityBitMapX, electricityBitMapY, mBitMapPaint);
        //画信号bitmap图标
        canvas.drawBitmap(mSignalBitmap, signalBitMapX, signalBitMapY, mBitMapPaint);
    }

    private void drawSignalArc(Canvas canvas, RectF signalRectF) {
        float signalStartAngle = OUT_ARC_START_ANGLE;
        for (int i = 0; i < mSignalLevel; i++) {
            // Each arc spans 25 of its 30 degrees, leaving 5-degree gaps. At level 5 the starts
            // are 60, 30, 0, -30 and -60.
            canvas.drawArc(signalRectF, signalStartAngle - i * 30, SIGNAL_SWEEP_ANGLE, false, mPaint);
        }
    }

    private void drawCurrentDeviceIcon(int height, int width, Canvas canvas) {
        int x = (width - mStateBitmap.getWidth()) / 2;
        int y = (height - mStateBitmap.getHeight()) / 2;
        canvas.drawBitmap(mStateBitmap, x, y, mBitMapPaint);
    }

    private float getElectricityAngle() {
        // Maps a 0 to 5 value onto the 150-degree arc, so "3" gives 90 degrees. Text that is not a
        // number makes Float.valueOf throw.
        return MAX_ELECTRICITY_SWEEP_ANGLE * Float.valueOf(mElectricity) / 5;
    }

    private String getChargeState() {
        return chargeState;
    }

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            //移除监听，防止重复回调
            getViewTreeObserver().removeOnPreDrawListener(this);
            Log.e("lzx", "onPreDraw============= ");
            int[] colors = {Color.argb(255, 125, 218, 235), Color.argb(255, 91, 119, 255)};
            // Color stops at 0.33 and 0.5 of the sweep, centered on the view, so the gradient
            // lines up with the dial.
            mSweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, colors, new float[]{0.33f, 0.5f});
            // Returning false cancels this draw pass. The view draws on a later pass, once the
            // gradient exists.
            return false;
        }
    };

    private float calculateTop(float centerY) {
        // The arc's top edge sits 1.5 icon heights above center. If the view is too short for
        // that, it falls back to 1.
        return mStateBitmap.getHeight() * 1.5 > centerY ? 1 : centerY - mStateBitmap.getHeight() * 1.5f;
    }

    public void refreshState(int ResourceId, String electricity, int signalLevel, String lineState, int lineStateColor, String chargeState) {
        mHandler.removeMessages(0);
        drawElectricityDynamicOnly = false;
        mCurrentElectricityAngle = 0;
        // The state icon is decoded again from the given resource on each call.
        mStateBitmap = BitmapFactory.decodeResource(getResources(), ResourceId);
        mElectricity = TextUtils.isEmpty(electricity) ? "0" : electricity;
        mSignalLevel = signalLevel;
        mDeviceLineState = lineState;
        mLineStateColor = lineStateColor;
        this.chargeState = chargeState;
        invalidate();
        if (shouldDynamicDrawElectricity()) {
            // Starts the animation one second after the static redraw. The Handler then keeps it
            // going through drawElectricityDynamic.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private boolean shouldDynamicDrawElectricity() {
        return TextUtils.equals(CHARGING, chargeState);
    }

    public int getStateViewTopOffset() {
        int centerY = getMeasuredHeight() / 2;
        // Returns 0 before the view is measured, because calculateTop would be meaningless with a
        // zero height.
        return centerY == 0 ? 0 : (int) calculateTop(centerY);
    }

    public void reset() {
        if (mHandler!=null) {
            // Drops every pending animation step so the Handler stops driving invalidate.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
