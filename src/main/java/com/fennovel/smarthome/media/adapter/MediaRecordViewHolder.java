/*
 * Holds the views of one row for MediaRecordAdapter, which fills only the fields found in that
 * row's layout: fail and loading for command rows, the voice extras for recording rows, and cb,
 * voice and time for both. Fields the chosen layout lacks stay null.
 */
package com.fennovel.smarthome.media.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseViewHolder;

public class MediaRecordViewHolder extends BaseViewHolder {
    // 发送指令用字段
    public ImageView fail;// 发送失败图标
    public ProgressBar loading;// 发送中进度条

    // 语音用字段
    public CheckBox cb;// 是否选择多选框
    public TextView voice;// 播放语音
    public ImageView voiceIcon;// 语音图标
    public ProgressBar pb_loadsound;//下载声音进度条
    public ImageView record_point;//小点点
    public ImageView record_type;//录音类型
    public ImageView record_collect;//收藏
    public ImageView record_share;//分享
    public ImageView record_more;//更多

    // 公共字段
    public TextView time;// 时间

    public CheckBox getCb(){
        return cb;
    }
    public TextView getTime(){
        return time;
    }
    /**
     * MediaRecordAdapter uses this view's left compound drawable as the playback animation.
     */
    public TextView getVoice(){
        return voice;
    }
    public ImageView getFail(){
        return  fail;
    }
    public ProgressBar getLoading(){
        return loading;
    }
    public ProgressBar getLoadSound(){
        return pb_loadsound;
    }
    public ImageView getPointSound(){return record_point;}
}
