package com.fennovel.smarthome.frame.views.wheelview.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fennovel.smarthome.frame.views.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图: 选中项居中, 上下拖动或快速滑动切换, 停下后对齐到整项。
 * 条目视图由适配器提供, 只在选中项或数据变化时重新绑定, 以便调用方改的字体颜色保持到下次变化。
 */
public class WheelView extends View {
    private static final int FRAME_DELAY = 16;

    private int visibleItems = 5;
    private boolean cyclic;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int itemHeight;
    // 拖动的偏移(像素), 正数表示内容下移, 露出前面的项
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private int lastScrollY;
    private float shadowItems = 1;
    private int[] shadowColors = {0xFFDDDDDD, 0x00DDDDDD};
    private boolean paintLine;
    private final Paint linePaint = new Paint();

    // 当前可见范围的条目, 第一项对应的索引为 firstItem
    private final LinearLayout itemsLayout;
    private int firstItem;
    private final List<View> recycled = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildItems();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFC3C3C3);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                post(scrollRunnable);
                return true;
            }
        });
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        buildItems();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        itemsLayout.removeAllViews();
        recycled.clear();
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中指定项; 循环滚轮的越界索引折回范围内, 非循环的越界索引不处理
     */
    public void setCurrentItem(int index) {
        if (getItemsCount() == 0) {
            return;
        }
        scrollingOffset = 0;
        int old = currentItem;
        changeItem(index);
        if (currentItem == old) {
            // 项没变时也重新绑定, 以反映列表长度的变化
            buildItems();
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeItem(int index) {
        int count = getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // 先重新绑定条目, 监听里对条目字体的修改才不会被覆盖
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 在 time 毫秒内滚动 itemsToScroll 项(0 为回到整项), 结束时回调 onScrollingFinished
     */
    public void scroll(int itemsToScroll, int time) {
        startAnimation(-itemsToScroll * getItemHeight() - scrollingOffset, time);
    }

    /**
     * 阴影的高度, 以条目高度为单位, 0 为无阴影
     */
    public void setShadowItems(float items) {
        shadowItems = items;
        invalidate();
    }

    /**
     * 是否在选中项上下画分隔线
     */
    public void setPaintLine(boolean paint) {
        paintLine = paint;
        invalidate();
    }

    /**
     * 阴影改为透明, 用于透明背景的滚轮
     */
    public void resetShadowColor() {
        shadowColors = new int[]{0, 0};
        invalidate();
    }

    /**
     * 重新绑定全部可见条目, 字体颜色回到适配器给的初始样式
     */
    public void scrollWheelViewToinitColor() {
        buildItems();
        invalidate();
    }

    private void startAnimation(int distance, int time) {
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
        startScrolling();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        postDelayed(scrollRunnable, FRAME_DELAY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * 对齐到最近的整项: 偏移超过半项时进到下一项
     */
    private void justify() {
        int h = getItemHeight();
        int distance = -scrollingOffset;
        if (scrollingOffset > h / 2) {
            distance = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2) {
            distance = -h - scrollingOffset;
        }
        startAnimation(distance, 200);
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        int shift = scrollingOffset / h;
        int pos = currentItem - shift;
        int offset = scrollingOffset - shift * h;
        if (!cyclic) {
            // 非循环滚轮停在两端, 不能再往外拖
            if (pos < 0 || (pos == 0 && offset > 0)) {
                pos = 0;
                offset = 0;
            } else if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
                pos = count - 1;
                offset = 0;
            }
        }
        changeItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(scrollRunnable);
            scroller.forceFinished(true);
            startScrolling();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * 按当前项重新取出可见范围(上下各多取两项)的条目视图
     */
    private void buildItems() {
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2 + 2;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View cache = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View view;
            if (cyclic) {
                view = viewAdapter.getItem((i % count + count) % count, cache, itemsLayout);
            } else if (i < 0 || i >= count) {
                view = viewAdapter.getEmptyItem(cache, itemsLayout);
            } else {
                view = viewAdapter.getItem(i, cache, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            View item = itemsLayout.getChildAt(0);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                widthMode == MeasureSpec.UNSPECIFIED ? widthMode : MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int w = getWidth();
        int h = getItemHeight();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, w, itemsLayout.getMeasuredHeight());
        int center = (getHeight() - h) / 2;
        canvas.save();
        canvas.clipRect(0, 0, w, getHeight());
        canvas.translate(0, center - (currentItem - firstItem) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (shadowItems > 0) {
            int shadow = (int) (shadowItems * h);
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            top.setBounds(0, 0, w, shadow);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottom.setBounds(0, getHeight() - shadow, w, getHeight());
            bottom.draw(canvas);
        }
        if (paintLine) {
            canvas.drawLine(0, center, w, center, linePaint);
            canvas.drawLine(0, center + h, w, center + h, linePaint);
        }
    }
}
