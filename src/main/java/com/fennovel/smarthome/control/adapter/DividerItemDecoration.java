package com.fennovel.smarthome.control.adapter;

import android.content.Context;

/**
 * 列表的分隔线（orientation 1 为竖向列表），画主题的 listDivider
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
