package com.fennovel.smarthome.frame.views.wheelview.views;

/**
 * 滚轮滚动的监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始的回调方法
     * 
     * @param wheel
     *            滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束的回调方法
     * 
     * @param wheel
     *            滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
