package com.fennovel.smarthome.frame.views.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的适配器接口。
 */
public interface WheelViewAdapter {
    // 获取Item 的数目
    public int getItemsCount();

    // 获取Item 的内容
    public View getItem(int index, View convertView, ViewGroup parent);

    // 获取“空”Item
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 向DataSetObserver 的这个适配器（可选）注册了一个观察者（observer） 当数据集被改变的时候将会被调用
     * 
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消观察者注册
     * 
     * @param observer
     *            the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
