package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.smarthome.mapui.holder.BaseViewHolder;

/**
 * 分组列表：每组依次为 头部(可选)、子项、尾部(可选)
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_CHILD = 2;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    private int countGroupItem(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /**
     * 列表位置 -> {组, 组内位置}
     */
    private int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            int count = countGroupItem(g);
            if (position < count) {
                return new int[]{g, position};
            }
            position -= count;
        }
        return new int[]{-1, -1};
    }

    private int firstPosition(int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += countGroupItem(g);
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return firstPosition(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] gi = locate(position);
        if (hasHeader(gi[0]) && gi[1] == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter(gi[0]) && gi[1] == countGroupItem(gi[0]) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final int[] gi = locate(position);
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, gi[0]);
                    }
                }
            });
            onBindHeaderViewHolder(holder, gi[0]);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, gi[0]);
        } else {
            onBindChildViewHolder(holder, gi[0], gi[1] - (hasHeader(gi[0]) ? 1 : 0));
        }
    }

    /**
     * 组展开后通知插入其子项
     */
    public void insertChildren(int groupPosition) {
        notifyItemRangeInserted(firstPosition(groupPosition) + (hasHeader(groupPosition) ? 1 : 0), getChildrenCount(groupPosition));
    }

    /**
     * 组收起后子项数已为0，无从得知原数目，整体刷新
     */
    public void removeChildren(int groupPosition) {
        changeDataSet();
    }

    public void changeDataSet() {
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }
}
