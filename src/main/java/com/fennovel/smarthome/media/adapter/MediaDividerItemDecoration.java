package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennovel.smarthome.frame.common.Functions;

import java.util.Arrays;

/**
 * 媒体网格的分隔：文件格子之间留 1dp 的缝，日期标题行不留。specialIndexArray 是标题行的位置
 * （第一个标题在 0，之后每组的结束下标），与 MediaHelperHandle.getItemIndexArray 相同。
 */
public class MediaDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDivider;
    private int[] mSpecialIndexArray = {};

    public MediaDividerItemDecoration(Context context) {
        mDivider = Functions.dip2px(context, 1);
    }

    public void setSpecialIndexArray(int[] specialIndexArray) {
        mSpecialIndexArray = specialIndexArray;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && Arrays.binarySearch(mSpecialIndexArray, position) < 0) {
            outRect.set(0, 0, mDivider, mDivider);
        }
    }
}
