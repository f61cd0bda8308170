package com.fennovel.smarthome.frame.views.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.fennovel.smarthome.frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的画线层: picks up the points the finger passes over and draws the path between them.
 * On lifting the finger the code (the numbers 1..9 of the points in order, e.g. "1236") is
 * handed on; the pad then takes no new pattern until clearDrawlineState has run.
 */
public class GestureDrawline extends View {

    private final List<GesturePoint> mPoints;
    private final List<GesturePoint> mChecked = new ArrayList<>();
    private final boolean mIsVerify;
    private final boolean mShowPath;
    private final String mPassWord;
    private final GestureCallBack mCallBack;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTouchable = true;
    private float mMoveX, mMoveY;

    public GestureDrawline(Context context, List<GesturePoint> points, boolean isVerify, boolean showPath,
                           String passWord, GestureCallBack callBack) {
        super(context);
        mPoints = points;
        mIsVerify = isVerify;
        mShowPath = showPath;
        mPassWord = passWord;
        mCallBack = callBack;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.frame_gesture_line));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable) {
            return true;
        }
        mMoveX = event.getX();
        mMoveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (GesturePoint p : mPoints) {
                    if (p.contains(mMoveX, mMoveY) && !mChecked.contains(p)) {
                        mChecked.add(p);
                        if (mShowPath) {
                            p.setPointState(GesturePoint.STATE_CHECK);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mChecked.isEmpty()) {
                    break;
                }
                mTouchable = false;
                StringBuilder code = new StringBuilder();
                for (GesturePoint p : mChecked) {
                    code.append(p.num);
                }
                // 状态先改好再回调: the callbacks call clearDrawlineState themselves
                if (!mIsVerify) {
                    mCallBack.onGestureCodeInput(code.toString());
                } else if (code.toString().equals(mPassWord)) {
                    mCallBack.checkedSuccess();
                } else {
                    if (mShowPath) {
                        mPaint.setColor(getResources().getColor(R.color.frame_gesture_line_error));
                        for (GesturePoint p : mChecked) {
                            p.setPointState(GesturePoint.STATE_ERROR);
                        }
                    }
                    mCallBack.checkedFail();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowPath || mChecked.isEmpty()) {
            return;
        }
        for (int i = 1; i < mChecked.size(); i++) {
            canvas.drawLine(mChecked.get(i - 1).getCenterX(), mChecked.get(i - 1).getCenterY(),
                    mChecked.get(i).getCenterX(), mChecked.get(i).getCenterY(), mPaint);
        }
        // 手指还在屏幕上时, 从最后一个点连到手指
        if (mTouchable) {
            GesturePoint last = mChecked.get(mChecked.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), mMoveX, mMoveY, mPaint);
        }
    }

    /**
     * 延时清除画线, 恢复所有点, 然后可以重新输入
     */
    public void clearDrawlineState(long delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GesturePoint p : mChecked) {
                    p.setPointState(GesturePoint.STATE_NORMAL);
                }
                mChecked.clear();
                mPaint.setColor(getResources().getColor(R.color.frame_gesture_line));
                mTouchable = true;
                invalidate();
            }
        }, delayMs);
    }

    public interface GestureCallBack {

        /** 设置模式: 画完的手势密码 */
        void onGestureCodeInput(String inputCode);

        /** 校验模式: 与已存的密码一致 */
        void checkedSuccess();

        /** 校验模式: 与已存的密码不一致 */
        void checkedFail();
    }
}
