/*
 * Shows a list of strings as checkboxes and keeps the user's choices as one comma-separated string
 * of trimmed item names, which getSelectText returns. Each bind sets the box's checked state from
 * that string, so recycled holders show the right state, and each tap adds or removes the item's
 * name. Rows are padded by position with dp values converted using the screen density.
 */
package com.fennovel.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fennovel.smarthome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpRecyAdapter extends RecyclerView.Adapter<HelpRecyAdapter.HelpRecyAdapterHolder>{
    private final Context mContext;
    private List<String> mDatas;
    /**
     * Starts empty and never gets a leading comma, because the first name added is appended
     * without one.
     */
    private String selectText = "";
    public HelpRecyAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        if (mDatas != null) mDatas.clear();
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public HelpRecyAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpRecyAdapterHolder(View.inflate(mContext, R.layout.help_item_layout,null));
    }

    @Override
    public void onBindViewHolder(HelpRecyAdapterHolder holder, int position) {
        String typeName = mDatas.get(position);
        holder.checktype.setText(typeName);
        int margin = dp2px(15);
        // The last-row test runs first, so in a list of one to three items the last row gets the
        // bottom padding instead of the larger top padding.
        if (position == mDatas.size() -1) {
            holder.itemView.setPadding(margin, margin, margin, dp2px(20));
        } else if (position == 0 || position == 1 || position == 2){
            holder.itemView.setPadding(margin, dp2px(20), margin, 0);
        } else {
            holder.itemView.setPadding(margin, margin, margin, 0);
        }

        String type = typeName.trim();
        holder.checktype.setChecked(Arrays.asList(selectText.split(",")).contains(type));
        holder.checktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this is the state
                // after the tap.
                boolean vChecked = holder.checktype.isChecked();
                if (vChecked) {
                    if (TextUtils.isEmpty(selectText)) {
                        selectText += type;
                    } else if (!selectText.contains(type)) {
                        selectText += "," + type;
                    }
                } else {
                    // 从逗号分隔的已选列表中移除该项
                    List<String> selected = new ArrayList<>(Arrays.asList(selectText.split(",")));
                    // Only the first equal entry is removed; for "a,b,c", unchecking b leaves
                    // "a,c".
                    selected.remove(type);
                    selectText = TextUtils.join(",", selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public String getSelectText() {
        return selectText;
    }

    public class HelpRecyAdapterHolder extends RecyclerView.ViewHolder{
        public CheckBox checktype;
        public HelpRecyAdapterHolder(View itemView) {
            super(itemView);
            checktype = (CheckBox) itemView.findViewById(R.id.check_type);
        }
    }

    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5 +
        // 0.5, giving 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
