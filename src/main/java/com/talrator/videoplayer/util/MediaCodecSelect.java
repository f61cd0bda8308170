package com.talrator.videoplayer.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * 查找手机的硬件解码器
 */
public class MediaCodecSelect {

    /**
     * @return 支持该格式的硬件解码器名称，没有时为 null（系统的软件解码器 OMX.google.* / c2.android.* 不算）
     */
    public String onMediaCodecSelect(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            String name = info.getName();
            if (info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return name;
                }
            }
        }
        return null;
    }
}
