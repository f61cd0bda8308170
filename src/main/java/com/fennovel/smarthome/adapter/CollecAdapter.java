/*
 * Binds recorded audio entries to list rows. createItemView inflates a row,
 * createAndBindViewHolder looks up its child views, and bindDataToView fills them from an
 * AudioEntity. Taps on the checkbox, voice bubble, collect, share and more buttons go to the
 * hosting CollectActivity with the row's position, and most also pass the holder and the whole
 * data list. One select-mode flag, shared by all rows, decides whether checkboxes show and whether
 * tapping the voice bubble toggles the checkbox instead of playing.
 */
package com.fennovel.smarthome.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.activity.CollectActivity;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.media.adapter.MediaRecordViewHolder;

public class CollecAdapter extends BaseViewHolderAdapter<AudioEntity, MediaRecordViewHolder> {
    /**
     * Set only when the constructor's context is a CollectActivity; otherwise it stays null and
     * the voice bubble's click listener does nothing.
     */
    private CollectActivity mCollectActivity;
    private boolean isSelectStatus = false;


    public CollecAdapter(Context ctx) {
        super(ctx);
        if (ctx instanceof CollectActivity) {
            mCollectActivity = (CollectActivity) ctx;
        }
    }

    /**
     * Only changes the flag; rows already on screen keep their old checkbox visibility and tap
     * behaviour until they are bound again.
     */
    public void setSelectStatus(boolean pSelectStatus) {
        isSelectStatus = pSelectStatus;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflating with a null parent means layout parameters declared on the root of the item
        // layout are not applied.
        return inflater.inflate(R.layout.frame_device_record_item0, null);
    }

    @Override
    public MediaRecordViewHolder createAndBindViewHolder(View view, int position) {
        MediaRecordViewHolder vViewHoder = new MediaRecordViewHolder();
        vViewHoder.time = ((TextView) view.findViewById(R.id.device_record_item_time));
        vViewHoder.voice = ((TextView) view.findViewById(R.id.device_record_item_voice));
        vViewHoder.voiceIcon = ((ImageView) view.findViewById(R.id.device_record_voice));
        vViewHoder.pb_loadsound = ((ProgressBar) view.findViewById(R.id.pb_loadsound));
        vViewHoder.record_point = ((ImageView) view.findViewById(R.id.device_record_point));
        vViewHoder.record_collect = ((ImageView) view.findViewById(R.id.device_record_collect));
        vViewHoder.record_share = ((ImageView) view.findViewById(R.id.device_record_share));
        vViewHoder.record_more = ((ImageView) view.findViewById(R.id.device_record_more));
        vViewHoder.cb = ((CheckBox) view.findViewById(R.id.device_record_item_cb));
        return vViewHoder;
    }

    @Override
    public void bindDataToView(MediaRecordViewHolder holder, AudioEntity messageEntity, int position) {
        messageEntity.setHolder(holder);
        // The stored timestamp must be a decimal long string; Long.parseLong throws
        // NumberFormatException on anything else, including null or empty text.
        holder.time.setText(DateToStringUtils.timeStamp2Date(Long.parseLong(messageEntity.getTimestamps()),null));
        holder.voice.setText(messageEntity.getNotes());
         /*多选*/
        if (isSelectStatus) {//check按钮显示
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        //checkbox点击事件对应位置
        holder.cb.setOnClickListener((view) -> {
            CheckBox cb = (CheckBox) view;
            mCollectActivity.onCheckboxClick(cb, position);
        });

        // The checked state and the background both come from the entity, so a recycled row never
        // keeps the previous entity's selection.
        holder.cb.setChecked(messageEntity.isChecked());

        if (messageEntity.isChecked()) {//是否被checkbox选中
            holder.cb.setBackgroundResource(R.drawable.frame_delete_record_item_select);
        } else {
            holder.cb.setBackgroundResource(R.drawable.frame_delete_record_item_normal);

        }
        if(messageEntity.getAvinfo()!=null&&!messageEntity.getAvinfo().equals("")) {
            // The pattern accepts any string that starts with an optional minus and a digit, such
            // as "3abc"; values that Double.valueOf then rejects clear the text.
            Boolean strResult = messageEntity.getAvinfo().matches("-?[0-9]+.*[0-9]*");
            if (strResult) {
                try {
                    Double seconds = Double.valueOf(messageEntity.getAvinfo());
                    // Math.round rounds half up to a long, so "12.4" shows as "12s" and "12.5" as
                    // "13s".
                    long roundedSeconds = Math.round(seconds);
                    holder.voice.setText(roundedSeconds + "s");
                } catch (NumberFormatException e) {
                    holder.voice.setText("");
                }
            } else {
                holder.voice.setText("");
            }
        }else{
            holder.voice.setText("");
        }
        holder.voice.setOnClickListener((view) -> {
            if (mCollectActivity != null) {
                // In select mode a tap on the voice bubble acts as a tap on the checkbox: it
                // toggles the box and reaches onCheckboxClick.
                if (isSelectStatus) {
                    holder.cb.performClick();
                } else {

                    //未播放过的条目播放后继续播放下一条
                    mDatas.get(position).setPlayNext(!mDatas.get(position).isHasPlayed());
                    mCollectActivity.onVoiceClick(holder, mDatas, position);
                }
            }

        });
        /*判断是否播放*/

        AnimationDrawable vAnimationDrawable = (AnimationDrawable) holder.getVoice().getCompoundDrawables()[0];
        if (messageEntity.isPlaying()) {
            holder.voiceIcon.setVisibility(View.GONE);
            if (vAnimationDrawable != null) {
                vAnimationDrawable.start();
            }
        } else {
            holder.voiceIcon.setVisibility(View.VISIBLE);
            if (vAnimationDrawable != null) {
                vAnimationDrawable.stop();
                // Stopping leaves the current frame showing, so frame 0 is selected to reset a
                // recycled row to its idle image.
                vAnimationDrawable.selectDrawable(0);
            }
        }

        holder.record_point.setVisibility(View.GONE);//位置标记
        if (messageEntity.isShowShareIcon) {   //分享
            holder.record_share.setVisibility(View.VISIBLE);
        } else {
            holder.record_share.setVisibility(View.GONE);
        }
        if (messageEntity.isShowCollectIcon) {   //收藏
            holder.record_collect.setVisibility(View.VISIBLE);
        } else {
            holder.record_collect.setVisibility(View.GONE);
        }
        if (messageEntity.isShowMoreIcon) {
            holder.record_more.setVisibility(View.VISIBLE);
        } else {
            holder.record_more.setVisibility(View.GONE);
        }
        //收藏按钮
        holder.record_collect.setOnClickListener((view) -> mCollectActivity.onCollectClick(holder, mDatas, position));
        //分享按钮
        holder.record_share.setOnClickListener((view) -> mCollectActivity.onShareClick(holder, mDatas, position));
        //更多按钮
        holder.record_more.setOnClickListener((view) -> mCollectActivity.onMoreClick(holder, mDatas, position));
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are reported to the list, while createItemView inflates the same layout
        // for every position.
        return 2;
    }
}
