package com.fennovel.smarthome.mapui.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分组列表的 ViewHolder：按 id 取条目里的控件（取过的缓存起来）并设置
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T get(int id) {
        View v = mViews.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            mViews.put(id, v);
        }
        return (T) v;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) get(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) get(id)).setTextColor(color);
    }

    public void setEnable(int id, boolean enable) {
        get(id).setEnabled(enable);
    }

    public void setImageButtonResource(int id, int res) {
        ((ImageButton) get(id)).setImageResource(res);
    }

    public void setImageResource(int id, int res) {
        ((ImageView) get(id)).setImageResource(res);
    }

    /**
     * 下载按钮
     */
    public View getDownLoadImg(int id) {
        return get(id);
    }
}
