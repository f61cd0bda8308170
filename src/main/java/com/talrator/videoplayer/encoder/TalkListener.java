package com.talrator.videoplayer.encoder;

/**
 * 对讲（麦克风录音推流）的回调
 */
public interface TalkListener {
    void onStart();

    void onError(int errorCode);
}
