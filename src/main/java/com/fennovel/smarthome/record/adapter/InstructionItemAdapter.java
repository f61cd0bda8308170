/*
 * Fills one row of the instruction record list with an InstructionItemBean's command, creation
 * time and send status. It supplies three hooks of BaseViewHolderAdapter: createItemView inflates
 * the row layout, createAndBindViewHolder caches the row's three text views in a ViewHolder, and
 * bindDataToView writes a bean into those cached views.
 */
package com.fennovel.smarthome.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.InstructionItemBean;
import com.fennovel.smarthome.record.R;

public class InstructionItemAdapter extends BaseViewHolderAdapter<InstructionItemBean,InstructionItemAdapter.ViewHolder>{
    public InstructionItemAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int index) {
        // With a null parent, the layout_ attributes on the row root get no parent to apply to, so
        // the list's own layout params are used for the row.
        return inflater.inflate(R.layout.record_instruction_item_layout,null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int index) {
        // Finds the three text views once, so bindDataToView can write to the cached references
        // instead of searching the row's view tree.
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.mTvInstructionType=(TextView)view.findViewById(R.id.tv_instruction_type);
        viewHolder.mTvInstructionTime=(TextView)view.findViewById(R.id.tv_instruction_time);
        viewHolder.mTvInstructionResult=(TextView)view.findViewById(R.id.tv_instruction_result);
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, InstructionItemBean mInstructionItemBean, int index) {
        viewHolder.mTvInstructionType.setText(mInstructionItemBean.getInstruct());
        viewHolder.mTvInstructionTime.setText(mInstructionItemBean.getCreate_time());
        // The status picks both the label and its color: 0 shows the send-failed text in red
        // (253,87,87), 1 shows the sending text in mid grey (116,116,116), and 2 shows the sent
        // text in near-black (37,37,37).
        int status = mInstructionItemBean.getStatus();
        if (status == 0){
            viewHolder.mTvInstructionResult.setText(R.string.frame_tab_text_send_fail);
            viewHolder.mTvInstructionResult.setTextColor(Color.rgb(253,87,87));
        }else if (status == 1){
            viewHolder.mTvInstructionResult.setText(R.string.frame_tab_text_send);
            viewHolder.mTvInstructionResult.setTextColor(Color.rgb(116,116,116));
        }else if (status == 2){
            viewHolder.mTvInstructionResult.setText(R.string.frame_tab_text_send_success);
            viewHolder.mTvInstructionResult.setTextColor(Color.rgb(37,37,37));
        }
    }

    /**
     * Plain holder for one row's text views; its fields are filled only in
     * createAndBindViewHolder.
     */
    public class ViewHolder{
        TextView mTvInstructionType;
        TextView mTvInstructionTime;
        TextView mTvInstructionResult;
    }
}
