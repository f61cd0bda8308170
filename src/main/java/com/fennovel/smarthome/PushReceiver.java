package com.fennovel.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lanreto.frame.T;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息：录音文件上传完成（消息 "uploadFile"）时录音收藏和拍照页刷新列表；
 * 其他消息（告警等）播放用户在声音设置里选的提示音，并刷新首页
 */
public class PushReceiver extends BroadcastReceiver {
    /** 提示音「声音1」~「声音5」，与声音设置页播放的相同 */
    private static final int[] TONES = {R.raw.ordinary_1, R.raw.ordinary_2, R.raw.ordinary_3, R.raw.ordinary_4, R.raw.ordinary_5};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        if ("uploadFile".equals(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))) {
            T.evenbus().post("uploadFile", "uploadFile");
            return;
        }
        String tone = context.getSharedPreferences("custom_tone", Context.MODE_PRIVATE).getString("promptTone", "");
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (tone.startsWith("声音")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + TONES[Integer.parseInt(tone.substring(2)) - 1]);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
        T.evenbus().post("shuaba", "shuaba");
    }
}
