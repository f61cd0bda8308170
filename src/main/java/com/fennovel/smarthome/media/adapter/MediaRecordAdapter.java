/*
 * Fills a list of recordings that has two row types. Rows whose stype is 1 show a sent record
 * command with a sending spinner or a failure icon. Other rows show a playable clip with its
 * duration, a dot when the file is not downloaded, the record type, and collect and share buttons.
 * createItemView picks the layout and createAndBindViewHolder looks up only that layout's views,
 * so bindDataToView must branch on the same stype to avoid touching views that stay null. Clicks
 * go to the MediaRecordActivity that built the adapter, and in selection mode taps on the row text
 * or failure icon become checkbox clicks.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.media.activity.MediaRecordActivity;

import java.io.File;

public class MediaRecordAdapter extends BaseViewHolderAdapter<AudioEntity,MediaRecordViewHolder> {
    /**
     * Set only when the constructing Context is a MediaRecordActivity; otherwise it stays null,
     * and the voice and fail click handlers then do nothing.
     */
    private MediaRecordActivity mMediaRecordActivity;

    /**
     * Checkbox visibility reads this at bind time, so the list must be rebound after it changes;
     * click handlers read it at click time.
     */
    private boolean isSelectStatus=false;

    public MediaRecordAdapter(Context ctx) {
        super(ctx);
        if (ctx instanceof MediaRecordActivity){
            mMediaRecordActivity = (MediaRecordActivity) ctx;
        }
    }

    public void setSelectStatus(boolean pSelectStatus){
        this.isSelectStatus=pSelectStatus;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        View vInflate;
        // The type is the entity's stype: 1 selects the command layout and any other value selects
        // the recording layout.
        if(getItemViewType(position) == 1){
            // 发送指令成功消息布局
            vInflate = inflater.inflate(R.layout.frame_device_record_item1, null);
        }else{
            // 录音消息布局
            vInflate = inflater.inflate(R.layout.frame_device_record_item0, null);
        }
        return vInflate;
    }

    @Override
    public MediaRecordViewHolder createAndBindViewHolder(View view, int position) {
        MediaRecordViewHolder vViewHoder = new MediaRecordViewHolder();
        vViewHoder.time = view.findViewById(R.id.device_record_item_time);// 时间
        // Each branch fills only the fields its layout contains, and the other holder fields stay
        // null.
        if(getItemViewType(position) == 1){
            vViewHoder.voice = view.findViewById(R.id.device_record_item_command);// 播放语音
            // This preset text is overwritten in bindDataToView by the entity's notes.
            vViewHoder.voice.setText("录音指令发送成功，请耐心等待文件上传");
            vViewHoder.fail = view.findViewById(R.id.device_record_item_fail);// 发送失败图片
            vViewHoder.loading = view.findViewById(R.id.device_record_item_sending);// 发送中进度条
        }else{
            vViewHoder.voice = view.findViewById(R.id.device_record_item_voice);// 播放语音
            vViewHoder.voiceIcon = view.findViewById(R.id.device_record_voice);// 语音图标
            vViewHoder.pb_loadsound = view.findViewById(R.id.pb_loadsound);
            vViewHoder.record_point = view.findViewById(R.id.device_record_point);
            vViewHoder.record_type = view.findViewById(R.id.device_record_type);
            vViewHoder.record_collect = view.findViewById(R.id.device_record_collect);//收藏
            vViewHoder.record_share = view.findViewById(R.id.device_record_share);//分享

        }

        // Both layouts share this checkbox id, so it is looked up outside the branch.
        vViewHoder.cb = view.findViewById(R.id.device_record_item_cb);// 是否选择

        return  vViewHoder;
    }

    @Override
    public void bindDataToView(final MediaRecordViewHolder holder, AudioEntity messageEntity, final int position) {
        // Records on the entity the holder it was most recently bound to.
        messageEntity.setHolder(holder);
        // The timestamps string is parsed as a long, so a non-numeric value throws
        // NumberFormatException here and ends the bind.
        holder.time.setText(DateToStringUtils.timeStamp2Date(Long.parseLong(messageEntity.getTimestamps()), null));
        // For recording rows this is replaced further down by the rounded duration, or by an empty
        // string.
        holder.voice.setText(messageEntity.getNotes());
        if(isSelectStatus){
            holder.cb.setVisibility(View.VISIBLE);
        }else{
            holder.cb.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, and it captures this bind's position so the
        // activity learns which item was tapped.
        holder.cb.setOnClickListener(v->{
            CheckBox cb =(CheckBox) v;
            mMediaRecordActivity.onCheckboxClick(cb,position);
        });

        // Both the checked state and the background come from the entity, so a reused row does not
        // keep the previous item's selection look.
        holder.cb.setChecked(messageEntity.isChecked());
        if (messageEntity.isChecked()){
            holder.cb.setBackgroundResource(R.drawable.frame_delete_record_item_select);
        }else{
            holder.cb.setBackgroundResource(R.drawable.frame_delete_record_item_normal);
        }

        // A status other than -1, 0 or 1 leaves the spinner and failure icon as the row last
        // showed them.
        if(messageEntity.getStype() == 1){
            // 发送指令
            if(messageEntity.getStatus() == -1){
                // 发送中
                holder.loading.setVisibility(View.VISIBLE);
                holder.fail.setVisibility(View.GONE);
            }else if(messageEntity.getStatus() == 0){
                // 成功
                holder.loading.setVisibility(View.GONE);
                holder.fail.setVisibility(View.GONE);
            }else if(messageEntity.getStatus() == 1){
                // 失败
                holder.loading.setVisibility(View.GONE);
                holder.fail.setVisibility(View.VISIBLE);
            }
            // In selection mode the failure icon acts as the checkbox; otherwise it hands this
            // position to the activity's failure handler.
            holder.fail.setOnClickListener(v->{
                if(mMediaRecordActivity!=null){
                    if(isSelectStatus){
                        holder.cb.performClick();
                    }else{
                        mMediaRecordActivity.onFailClick(position);
                    }
                }
            });
            // Outside selection mode, a tap on the command text does nothing.
            holder.voice.setOnClickListener(v->{
                if(mMediaRecordActivity!=null){
                    if(isSelectStatus){
                        holder.cb.performClick();
                    }
                }
            });

        }else{

            if(messageEntity.getAvinfo() != null && !messageEntity.getAvinfo().equals("")) {
                // The pattern only requires a leading integer, so text like "3abc" passes and is
                // then shown as empty when Double.valueOf rejects it. Example: "4.6" rounds to "5s".
                Boolean strResult = messageEntity.getAvinfo().matches("-?[0-9]+.*[0-9]*");
                if (strResult == true) {
                    try {
                        Double seconds = Double.valueOf(messageEntity.getAvinfo());
                        // Math.round rounds half up, so 2.5 gives "3s" and -0.5 gives "0s".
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

            // 播放语音点击事件
            holder.voice.setOnClickListener(v->{
                if(mMediaRecordActivity!=null) {
                    if(isSelectStatus){
                        holder.cb.performClick();
                    }else{
                        // playNext is set to the inverse of hasPlayed, which is recomputed on each
                        // bind from whether the local file exists; an entity whose file was
                        // missing at bind time gets playNext true.
                        mDatas.get(position).setPlayNext(!mDatas.get(position).isHasPlayed());
                        mMediaRecordActivity.onVoiceClick(holder, mDatas, position);
                    }
                }
            });
            // Takes the left compound drawable and casts it to AnimationDrawable, so the voice
            // view must carry an animation on its left; if there is no left drawable this is null
            // and the checks below skip it.
            AnimationDrawable vAnimationDrawable = (AnimationDrawable) holder.getVoice().getCompoundDrawables()[0];
            // The animation starts only when it is not running and stops only when it is running,
            // so a rebind does not restart it mid-play; selectDrawable(0) then returns it to its
            // first frame.
            if(messageEntity.isPlaying()){
                holder.voiceIcon.setVisibility(View.GONE);
                if(vAnimationDrawable != null && !vAnimationDrawable.isRunning()){
                    vAnimationDrawable.start();
                }
            }else{
                holder.voiceIcon.setVisibility(View.VISIBLE);
                if(vAnimationDrawable != null && vAnimationDrawable.isRunning()){
                    vAnimationDrawable.stop();
                    vAnimationDrawable.selectDrawable(0);
                }
            }

            // The local name is key and fname joined with no separator; for example, key "ab" and
            // fname "cd" give "abcd".
            String vnames= messageEntity.getKey()+messageEntity.getFname();
            String vFilePath=Environment.getExternalStorageDirectory()+"/smarthome/records/";

            File vFile = new File(vFilePath);
            // mkdir creates only the last folder level, so this succeeds only when the smarthome
            // folder already exists.
            if (!vFile.exists()  && !vFile.isDirectory()) {
                vFile.mkdir();
            }

            String vPath=Environment.getExternalStorageDirectory()+"/smarthome/records/"+vnames;
            File vVideoFile=new File(vPath);
            // The file's existence alone decides both the dot and hasPlayed, so hasPlayed is
            // recomputed on every bind rather than carried over from earlier playback.
            if (vVideoFile.exists()) {
                holder.record_point.setVisibility(View.GONE);
                messageEntity.setHasPlayed(true);
            } else {
                holder.record_point.setVisibility(View.VISIBLE);
                messageEntity.setHasPlayed(false);
            }
            // Set visible first so that a reused row hidden by an earlier item shows again. "1"
            // and "2" pick their icons, compared ignoring case, and null or any other value hides
            // it.
            holder.record_type.setVisibility(View.VISIBLE);
            if(messageEntity.getRecordType() == null){
                holder.record_type.setVisibility(View.GONE);
            }else if("1".equalsIgnoreCase(messageEntity.getRecordType())){
                holder.record_type.setBackgroundResource(R.drawable.frame_record_manual);
            }else if("2".equalsIgnoreCase(messageEntity.getRecordType())){
                holder.record_type.setBackgroundResource(R.drawable.frame_record_automatic);
            }else{
                holder.record_type.setVisibility(View.GONE);
            }
            if(messageEntity.isShowShareIcon){
                holder.record_share.setVisibility(View.VISIBLE);
            }else{
                holder.record_share.setVisibility(View.GONE);
            }

            if(messageEntity.isShowCollectIcon){
                holder.record_collect.setVisibility(View.VISIBLE);
            }else{
                holder.record_collect.setVisibility(View.GONE);
            }

            // Only the exact string "1" counts as collected; null or any other value shows the
            // uncollected icon.
            if("1".equals(messageEntity.enshrine)){//1：收藏
                holder.record_collect.setBackgroundResource(R.drawable.frame_collected_icon);
            }else{
                holder.record_collect.setBackgroundResource(R.drawable.frame_uncollected_icon);
            }

            //收藏
            holder.record_collect.setOnClickListener(v->{
                // Unlike the voice and fail taps, collect and share go straight to the activity
                // even in selection mode.
                mMediaRecordActivity.onCollectClick(holder, mDatas, position);
            });

            //分享
            holder.record_share.setOnClickListener(v->{
                mMediaRecordActivity.onShareClick(holder,mDatas,position);
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the entity's stype used as is; layout choice treats 1 as a command row
        // and every other value as a recording.
        return  mDatas.get(position).getStype();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
