package com.fennovel.smarthome.frame.views.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本滚轮适配器: 条目布局 itemResourceId 中的 itemTextResourceId 显示 getItemText 的文字,
 * 初始选中项 currentIndex 用大号字, 其余用小号字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentIndex;
    protected int maxTextSize;
    protected int minTextSize;
    // 创建过的全部文字控件, 调用方据此重设选中样式
    private final ArrayList<View> testViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentIndex, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
        }
        return view;
    }

    private View newView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            testViews.add(textView);
        }
        return view;
    }

    /**
     * 条目中的文字控件; textResource 为0时条目本身就是 TextView
     */
    public TextView getTextView(View view, int textResource) {
        if (textResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        return (TextView) view.findViewById(textResource);
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }

    /**
     * 条目文字的后缀, 比较选中项前从文字中去掉; 这里的条目没有后缀
     */
    public String getType() {
        return "";
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
