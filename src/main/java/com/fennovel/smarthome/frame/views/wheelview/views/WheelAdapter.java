package com.fennovel.smarthome.frame.views.wheelview.views;

/**
 * 文本类型滚轮视图的适配器接口。
 */
public interface WheelAdapter {
    /**
     * 获取Item 的数目
     * 
     * @return the wheel size
     */
    public int getItemsCount();

    /**
     * 获取Item
     * 
     * @param index
     *            Item的位置
     * @return 指定位置的文本
     */
    public String getItem(int index);

    /**
     * 获取可能的最大长度
     * 
     * @return the maximum length of item texts
     */
    public int getMaximumLength();
}
