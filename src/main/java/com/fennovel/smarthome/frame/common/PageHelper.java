/*
 * Tracks paging state so that at most one page request is in flight. nextPage asks the listener
 * for the current page, and the caller must answer with pageDone or pageFail before the next
 * request goes out. reset returns to the index and size given to the constructor.
 */
package com.fennovel.smarthome.frame.common;

public class PageHelper {

    private int mPageIdx = 1;
    private int mPageSize = 10;
    private int mOriginPageSize;
    private int mOriginPageIdx;
    private boolean mIsLoadDone = true;
    private boolean mHasNextPage = true;

    private onPageHelperListener mListener;

    public interface onPageHelperListener {
        /**
         * 加载下一页
         */
        void onNextPage(int pageIdx, int pageSize);
    }

    public PageHelper() {
        mOriginPageSize = 10;
        mOriginPageIdx = 1;
    }

    /**
     * 设置分页加载参数
     *
     * @param pageIdx  起始页码
     * @param pageSize 页尺寸（每页加载项目数）
     */
    public PageHelper(int pageIdx, int pageSize) {
        mPageIdx = pageIdx;
        mPageSize = pageSize;
        mOriginPageSize = pageSize;
        mOriginPageIdx = pageIdx;
    }

    public void setOnPageHelperListener(onPageHelperListener listener) {
        mListener = listener;
    }

    /**
     * 触发分页加载
     */
    public synchronized void nextPage() {
        if (mListener != null) {
            if (mIsLoadDone) {
                // The flag clears even when no page remains, so later nextPage calls stay blocked
                // until pageDone, pageFail or reset.
                mIsLoadDone = false;
                if (hasNextPage()) {
                    mListener.onNextPage(mPageIdx, mPageSize);
                }
            }
        }
    }

    /**
     * 分页加载完成
     */
    public synchronized void pageDone(int vSize) {
        mIsLoadDone = true;
        // A full page advances the index and a short one ends paging. With size 10, 10 items move
        // to page 2 and 7 items stop.
        if (vSize >= mPageSize) {
            mPageIdx++;
            mHasNextPage = true;
        } else {
            mHasNextPage = false;
        }
    }

    public synchronized void pageFail() {
        // The index is kept, so the next nextPage retries the same page.
        mIsLoadDone = true;
    }

    /**
     * 是否还有更多可供分页加载的项目
     */
    public boolean hasNextPage() {
        return mHasNextPage;
    }

    /**
     * 获取当前分页索引
     */
    public int getCurPageIdx() {
        return mPageIdx;
    }

    /**
     * 获取页尺寸
     */
    public int getPageSize() {
        return mPageSize;
    }

    public void setmPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * 重置分页加载
     */
    public void reset() {
        mPageIdx = mOriginPageIdx;
        mPageSize = mOriginPageSize;
        mIsLoadDone = true;
        mHasNextPage = true;
    }
}
