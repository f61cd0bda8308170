package com.fennovel.smarthome.frame.views.wheelview.views;

/**
 * 当前Item 被点击后的回调监听
 */
public interface OnWheelClickedListener {
    /**
     * 当前Item 被点击后的回调方法。
     * 
     * @param wheel
     *            滚轮
     * @param itemIndex
     *            被点击的Item 的索引。
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
