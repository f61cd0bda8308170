package com.beldano.vidoe.jimi;

import com.ksyun.media.player.IMediaPlayer;

/**
 * 播放器事件回调，由 IPlayerManager 从 KSYMediaPlayer 转发
 */
public interface ILivePlayListener {
    void onCompletion(IMediaPlayer mp);

    void onPrepared(IMediaPlayer mp);

    void onInfo(IMediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    void onError(IMediaPlayer mp, int what, int extra);

    void onSeekComplete(IMediaPlayer mp);
}
