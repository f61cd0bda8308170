package com.fennovel.smarthome.frame.views.slidebottompanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fennovel.smarthome.frame.R;

/**
 * Bottom drawer, placed at the bottom of its parent. It starts slid out of sight; showPanelTitle
 * lifts its title strip (frame_sbpTitleHeight) into view, displayPanel shows all of it and
 * hidePanel slides it back to the title. Dragging it up or down does the same, and dragging the
 * title down hides it.
 */
public class SlideBottomPanel extends FrameLayout {

    public interface OnSilideBottomPanelListener {
        void onSilideBottomPanel(boolean isPanelShow);
    }

    public interface OnSlideBottomPanelTitleListener {
        void onSlidBottomPanelTitleShow(int titleHeight);

        void onSlidBottomPanelTitleHide();
    }

    private static final int HIDDEN = 0;
    private static final int TITLE = 1;
    private static final int SHOWN = 2;

    private final int mTitleHeight;
    private final int mTouchSlop;
    private int mState = HIDDEN;
    private float mDownY;
    private OnSilideBottomPanelListener mPanelListener;
    private OnSlideBottomPanelTitleListener mTitleListener;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.frame_SlideBottomPanel);
        mTitleHeight = a.getDimensionPixelSize(R.styleable.frame_SlideBottomPanel_frame_sbpTitleHeight,
                (int) (50 * getResources().getDisplayMetrics().density));
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
        mPanelListener = listener;
    }

    public void setOnSlideBottomPanelTitleListener(OnSlideBottomPanelTitleListener listener) {
        mTitleListener = listener;
    }

    /** Brings the title strip into view when the panel is out of sight. */
    public void showPanelTitle() {
        if (mState == HIDDEN) {
            slideTo(TITLE);
            if (mTitleListener != null) {
                mTitleListener.onSlidBottomPanelTitleShow(mTitleHeight);
            }
        }
    }

    public boolean isPanelShowing() {
        return mState == SHOWN;
    }

    public void displayPanel() {
        slideTo(SHOWN);
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(true);
        }
    }

    public void hidePanel() {
        slideTo(TITLE);
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(false);
        }
    }

    /** Height of the whole panel, shown by displayPanel. */
    public int getSlideBottomContentViewHeight() {
        return getHeight();
    }

    /** Height left in view when the panel is hidden: the title strip. */
    public int getPanelHeight() {
        return mTitleHeight;
    }

    private void slideTo(int state) {
        mState = state;
        animate().translationY(offset());
    }

    private int offset() {
        return mState == SHOWN ? 0 : mState == TITLE ? Math.max(0, getHeight() - mTitleHeight) : getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setTranslationY(offset());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawY() - mDownY) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getRawY() - mDownY;
            if (dy < -mTouchSlop && mState != SHOWN) {
                displayPanel();
            } else if (dy > mTouchSlop && mState == SHOWN) {
                hidePanel();
            } else if (dy > mTouchSlop && mState == TITLE) {
                slideTo(HIDDEN);
                if (mTitleListener != null) {
                    mTitleListener.onSlidBottomPanelTitleHide();
                }
            }
        }
        return true;
    }
}
