package com.fennovel.smarthome.frame.views.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;

/**
 * Vertical layout of a header loading view, the refreshable view and a footer loading view. The
 * loading views sit just outside the visible area; a pull from the start (or end) of the
 * refreshable view scrolls the header (or footer) in, and releasing it past its full height starts
 * a refresh, which stays shown until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        // 下拉刷新
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        // 上拉加载
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // the finger moves twice as far as the loading view
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final View mHeader;
    private final View mFooter;
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private Mode mMode;
    private boolean mFromStart;
    private boolean mIsBeingDragged;
    private boolean mRefreshing;
    private float mInitialX;
    private float mInitialY;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.frame_PullToRefresh);
        mMode = Mode.values()[a.getInt(R.styleable.frame_PullToRefresh_frame_ptrMode, 1)];
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = getResources().getDimensionPixelSize(R.dimen.frame_ptr_loading_height);
        mHeader = LayoutInflater.from(context).inflate(R.layout.frame_pull_to_refresh_loading, this, false);
        mFooter = LayoutInflater.from(context).inflate(R.layout.frame_pull_to_refresh_loading, this, false);
        mRefreshableView = createRefreshableView(context, attrs);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        lp.topMargin = -mLoadingHeight;
        addView(mHeader, lp);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        lp.bottomMargin = -mLoadingHeight;
        addView(mFooter, lp);
        resetLoadingViews();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** The refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isHeaderShown() {
        return getScrollY() < 0;
    }

    public boolean isFooterShown() {
        return getScrollY() > 0;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as refreshing; the caller loads by itself, so no listener is called. */
    public void setRefreshing() {
        if (!mRefreshing) {
            mFromStart = true;
            startRefreshing();
        }
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            scrollTo(0, 0);
            resetLoadingViews();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            checkForPull(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkForPull(ev);
                }
                if (mIsBeingDragged) {
                    float offset = (mInitialY - ev.getY()) / FRICTION;
                    int y = Math.round(mFromStart ? Math.min(0, offset) : Math.max(0, offset));
                    scrollTo(0, y);
                    setText(mFromStart ? mHeader : mFooter, Math.abs(y) >= mLoadingHeight ? R.string.frame_ptr_release
                            : mFromStart ? R.string.frame_ptr_pull_down : R.string.frame_ptr_pull_up);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (Math.abs(getScrollY()) >= mLoadingHeight) {
                        startRefreshing();
                        callRefreshListener();
                    } else {
                        scrollTo(0, 0);
                        resetLoadingViews();
                    }
                }
                return true;
        }
        return false;
    }

    private void down(MotionEvent ev) {
        mIsBeingDragged = false;
        mInitialX = ev.getX();
        mInitialY = ev.getY();
    }

    private void checkForPull(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
            return;
        }
        if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
            mFromStart = true;
            mIsBeingDragged = true;
        } else if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
            mFromStart = false;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            // the pull starts from here, so the touch slop is not part of it
            mInitialY = ev.getY();
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        View loading = mFromStart ? mHeader : mFooter;
        scrollTo(0, mFromStart ? -mLoadingHeight : mLoadingHeight);
        setText(loading, R.string.frame_ptr_refreshing);
        loading.findViewById(R.id.frame_ptr_progress).setVisibility(VISIBLE);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetLoadingViews() {
        setText(mHeader, R.string.frame_ptr_pull_down);
        setText(mFooter, R.string.frame_ptr_pull_up);
        mHeader.findViewById(R.id.frame_ptr_progress).setVisibility(GONE);
        mFooter.findViewById(R.id.frame_ptr_progress).setVisibility(GONE);
    }

    private static void setText(View loading, int resId) {
        ((TextView) loading.findViewById(R.id.frame_ptr_text)).setText(resId);
    }
}
