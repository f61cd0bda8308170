/*
 * Declares fields for one player, its GL view, a video URL and flags for hardware decoding (true
 * by default), a pending play request and mute.
 */
package com.talrator.videoplayer.player;

import com.talrator.videoplayer.opengl.TalratorGlSurfaceView;

public class TalratorPlayerController {

    private String TAG = TalratorPlayerController.class.getName();
    private TalratorPlayer mPlayer;
    private TalratorGlSurfaceView mGlSurfaceView;
    private String videoUrl ;
    private boolean isHardDecode = true ;  // 是否硬解码
    private boolean needPrepareToPlay = false ;  // 是否准备就绪 开始播放
    private boolean isMute  = false ;

}
