package com.fennovel.smarthome.frame.views.wheelview.views;

/**
 * 选择项发生变化时的回调接口
 */
public interface OnWheelChangedListener {
    /**
     * 选择项发生变化时的回调方法
     * 
     * @param wheel
     *            变化的滚轮对象
     * @param oldValue
     *            变化前选择的值
     * @param newValue
     *            变化后选择的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
