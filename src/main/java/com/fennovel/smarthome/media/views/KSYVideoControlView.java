/*
 * Drives a KSYTextureView player from a bar of controls inflated into this LinearLayout: a seek
 * bar, a play/pause check box, a screen-orientation check box and two time labels. The host must
 * call initKSYTextureView before setVideoPath or any playback method, because those use the player
 * field without a null check. Player callbacks feed the controls: on prepare the play box is
 * checked, which starts playback through onCheckedChanged, and a Handler loop then copies the
 * position into the seek bar once a second while another message hides the bar after five seconds.
 * Errors, completion and stopBackPlay all go through VideoEnd, which resets the player and
 * disables the controls, and state changes are reported to an optional onPlaySateChangeListener.
 */
package com.fennovel.smarthome.media.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.media.R;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class KSYVideoControlView extends LinearLayout implements
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private View mChildContentView;
    private SeekBar mSeekBar;
    private CheckBox mVideoControl;
    private TextView mTvTotalTime;
    private TextView mTvCurrentTime;
    private CheckBox mScreenSwitchButton;
    private KSYTextureView mKSYTextureView;
    private onPlaySateChangeListener mOnPlaySateChangeListener;
    /**
     * Set by casting the constructor's context, so the view must be created from an Activity; it
     * is used for toasts and for reading and requesting screen orientation.
     */
    private Activity mContext;

    public KSYVideoControlView(Context context) {
        super(context);
        addVideoControlView(context);
    }

    public KSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addVideoControlView(context);
    }

    /**
     * PROGRESS_MSG and HIDE_MESSAGE are the only messages handled; VideoEnd and resetControlBar
     * clear the whole queue at once.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_MSG:
                    // Dropping pending copies first keeps a single one-second loop even when
                    // start, changePlayState and showPlayInfo each queue a tick.
                    mHandler.removeMessages(PROGRESS_MSG);
                    // Positions are milliseconds, matching the max set from getDuration;
                    // setProgress arrives in onProgressChanged with fromUser false, which updates
                    // the current-time label and notifies the listener.
                    mSeekBar.setProgress((int) mKSYTextureView
                            .getCurrentPosition());
                    sendEmptyMessageDelayed(PROGRESS_MSG, 1000);
                    break;
                case HIDE_MESSAGE: // 隐藏控制器
                    mHandler.removeMessages(HIDE_MESSAGE);
                    // While the user is dragging the bar stays visible; onStopTrackingTouch queues
                    // a fresh hide after release.
                    if (!isTracking)
                        setVisibility(INVISIBLE);
                    break;
            }
        }
    };
    private final int PROGRESS_MSG = 0;
    private final int HIDE_MESSAGE = 1;

    private IMediaPlayer.OnPreparedListener mPreparedListener = (pIMediaPlayer) -> {
        // Runs once prepareAsync finishes. Checking the play box triggers changePlayState(true),
        // which starts the player and the progress loop; showPlayInfo then sets the seek range and
        // total time, and the controls are enabled last.
        mVideoWidth = mKSYTextureView.getVideoWidth();
        mVideoHeight = mKSYTextureView.getVideoHeight();
        mKSYTextureView
                .setVideoScalingMode(2);
        mVideoControl.setChecked(true);
        showPlayInfo();
        canOperateControlBar();
    };

    /**
     * Undoes the disabling done in VideoEnd so the newly prepared video can be controlled.
     */
    private void canOperateControlBar() {
        mSeekBar.setEnabled(true);
        mScreenSwitchButton.setEnabled(true);
        mVideoControl.setEnabled(true);
    }

    private IMediaPlayer.OnErrorListener mOnErrorListener = (pIMediaPlayer, what, extra) -> {
        // Shows a toast, tears playback down through VideoEnd, then tells the listener.
        ToastUtil.showToast(mContext, "该文件已损坏,或者无效的文件格式!");
        VideoEnd();
        if (mOnPlaySateChangeListener != null)
            mOnPlaySateChangeListener.onError();
        return false;
    };

    private IMediaPlayer.OnInfoListener mInfoListener = (pIMediaPlayer, what, extra) -> {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d("videoctl", "Buffering Start.");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d("videoctl", "Buffering End.");
                break;
            // Only rendering start is forwarded, as onPlay; buffering events are just logged.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始播放
                if (mOnPlaySateChangeListener != null)
                    mOnPlaySateChangeListener.onPlay();
                break;
            default:
                break;
        }
        return false;
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = (pIMediaPlayer, percent) -> {

    };

    private IMediaPlayer.OnMessageListener mOnMessageListener = (mp, what, arg1, arg2) -> {
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = (pIMediaPlayer) -> {

    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = (pIMediaPlayer) -> {
        // Moving the bar to its max first sends a final onProgressUpdate with current equal to
        // total, before VideoEnd zeroes everything.
        mSeekBar.setProgress((int) mKSYTextureView.getDuration());
        VideoEnd();
        if (mOnPlaySateChangeListener != null)
            mOnPlaySateChangeListener.onPlayComplete();
    };

    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer pIMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Only once the prepared listener has stored a size does a change in reported
            // dimensions refresh the stored width and height; the scaling mode is set again in
            // every case.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = pIMediaPlayer.getVideoWidth();
                    mVideoHeight = pIMediaPlayer.getVideoHeight();
                    if (mKSYTextureView != null)
                        mKSYTextureView
                                .setVideoScalingMode(2);
                }
            }
            mKSYTextureView
                    .setVideoScalingMode(2);
        }
    };

    private void showPlayInfo() {
        // The seek range is the duration in milliseconds, so a seek bar position maps directly to
        // a player position.
        mSeekBar.setMax((int) mKSYTextureView.getDuration());
        mTvTotalTime.setText(generateMediaTime(mKSYTextureView.getDuration()));
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Queues the first progress tick one second out and the auto-hide five seconds out.
        mHandler.sendEmptyMessageDelayed(PROGRESS_MSG, 1000);
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, 5 * 1000);
    }

    private void initChildView() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoControl.setOnCheckedChangeListener(this);
        mScreenSwitchButton.setOnCheckedChangeListener(this);
    }

    /**
     * Inflates the layout with this view as parent, so its children become this LinearLayout's
     * children, then looks up the controls and wires them to this class's listeners.
     */
    private void addVideoControlView(Context pContext) {
        mChildContentView = LayoutInflater.from(pContext).inflate(
                R.layout.media_ijkvideo_control_layout, this);
        mSeekBar = mChildContentView
                .findViewById(R.id.video_seek_bar);
        mVideoControl = mChildContentView
                .findViewById(R.id.cb_video_control);
        mTvTotalTime = mChildContentView
                .findViewById(R.id.total_play_time);
        mTvCurrentTime = mChildContentView
                .findViewById(R.id.tv_current_play_time);
        mScreenSwitchButton = mChildContentView
                .findViewById(R.id.screen_switch_button);
        // Throws ClassCastException if the context is not an Activity.
        mContext = (Activity) pContext;
        initChildView();
    }

    /**
     * Routes every player callback to the listeners above; the player is kept until
     * resetControlBar releases it and drops the reference.
     */
    public void initKSYTextureView(KSYTextureView pKSYTextureView) {
        mKSYTextureView = pKSYTextureView;
        mKSYTextureView.setOnPreparedListener(mPreparedListener);
        mKSYTextureView.setOnErrorListener(mOnErrorListener);
        mKSYTextureView.setOnInfoListener(mInfoListener);
        mKSYTextureView.setOnCompletionListener(mOnCompletionListener);
        mKSYTextureView.setOnVideoSizeChangedListener(mSizeChangedListener);
        mKSYTextureView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mKSYTextureView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mKSYTextureView.setOnMessageListener(mOnMessageListener);
    }

    /**
     * A failed setDataSource is only printed, and prepareAsync still runs afterwards.
     */
    public void setVideoPath(String pVideoPath) {
        try {
            mKSYTextureView.setDataSource(pVideoPath);
        } catch (IOException pE) {
            pE.printStackTrace();
        }
        mKSYTextureView.prepareAsync();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // User drags seek the player directly in milliseconds and mark tracking, so a pending hide
        // does not fire mid-drag; ticks from the progress loop arrive with fromUser false.
        if (fromUser) {
            mKSYTextureView.seekTo(progress);
            isTracking = true;
        } else {
            mTvCurrentTime.setText(generateMediaTime(progress));
            if (mOnPlaySateChangeListener != null)
                mOnPlaySateChangeListener.onProgressUpdate(seekBar.getMax(),
                        progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    private boolean isTracking = false;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, 5000);
    }

    /**
     * Unlike VideoEnd, this releases the player and nulls the field, so initKSYTextureView must be
     * called again before further playback; unchecking the play box first pauses through
     * changePlayState while the player is still set.
     */
    public void resetControlBar() {
        mHandler.removeCallbacksAndMessages(null);
        mVideoControl.setChecked(false);
        mVideoControl.setEnabled(false);
        mKSYTextureView.stop();
        mKSYTextureView.release();
        mKSYTextureView = null;
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        mTvCurrentTime.setText("00:00:00");
        mTvTotalTime.setText("00:00:00");
    }

    public void setOnPlaySateChangeListener(
            onPlaySateChangeListener pOnPlaySateChangeListener) {
        mOnPlaySateChangeListener = pOnPlaySateChangeListener;
    }

    public interface onPlaySateChangeListener {

        void onPlay();

        void onPause();

        void onProgressUpdate(int totalTime, int currentTime);

        void onError();

        void onPlayComplete();
    }

    /**
     * For 3725000 ms: 3725 s gives second 5, minute 62 % 60 = 2, hour 1, so "01:02:05"; 65000 ms
     * gives "01:05" because the hour part is dropped below one hour. Fractions of a second are
     * truncated.
     */
    private String generateMediaTime(long duration) {
        int totalSeconds = (int) (duration / 1000);
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        int hour = totalSeconds / 3600;
        return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second)
                : String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonViewId = buttonView.getId();
        // Both check boxes share this callback and are told apart by view id; it fires only on a
        // real state change, including changes made from code through setChecked.
        if (buttonViewId == R.id.cb_video_control) {
            // 暂停播放
            changePlayState(isChecked);
        } else if (buttonViewId == R.id.screen_switch_button) {
            // 切换屏幕方向,true 表示 横屏,false 表示竖屏
            changeScreenOrientation(isChecked);
        }

    }

    /**
     * The current orientation is checked first so nothing is requested when the screen already
     * matches; isLandscape matches only normal landscape, so from reverse landscape a landscape
     * request is still made.
     */
    private void changeScreenOrientation(boolean isChecked) {
        if (isChecked) {
            // 转换为横屏
            if (!isLandscape())
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            // 竖屏
            if (isLandscape())
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void changePlayState(boolean isChecked) {
        // Starting and stopping are guarded by isPlaying, so a repeated state neither restarts nor
        // re-pauses; only pausing reports onPause.
        if (isChecked) {
            // 开始播放
            if (!mKSYTextureView.isPlaying()) {
                mKSYTextureView.start();
                if (!mHandler.hasMessages(PROGRESS_MSG))
                    mHandler.sendEmptyMessage(PROGRESS_MSG);
            }
        } else {
            // 暂停视频
            if (mKSYTextureView.isPlaying()) {
                mKSYTextureView.pause();
                mHandler.removeMessages(PROGRESS_MSG);
                if (mOnPlaySateChangeListener != null)
                    mOnPlaySateChangeListener.onPause();
            }
        }
    }

    /**
     * Unchecking the box pauses playback through changePlayState.
     */
    public void runOnBackstage() {
        mKSYTextureView.runInBackground(false);
        mVideoControl.setChecked(false);
    }

    public void runInForeground() {
        mKSYTextureView.runInForeground();
    }

    public void showControlBar() {
        setVisibility(VISIBLE);
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, 5 * 1000);
    }

    public void stopBackPlay() {
        VideoEnd();
    }

    public boolean isLandscape() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            return true;
        return false;
    }

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Does nothing once resetControlBar has cleared the player. The box is unchecked before stop
     * so changePlayState can still pause and report onPause, and the queue is cleared last so no
     * tick reads the reset player.
     */
    private void VideoEnd() {
        if (mKSYTextureView != null) {
            mVideoControl.setChecked(false);
            mKSYTextureView.stop();
            mKSYTextureView.reset();
            mSeekBar.setProgress(0);
            mSeekBar.setMax(0);
            mTvCurrentTime.setText("00:00");
            mTvTotalTime.setText("00:00");
            mSeekBar.setEnabled(false);
            mVideoControl.setEnabled(false);
            mScreenSwitchButton.setEnabled(false);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unchecking does the actual pause; the extra removeMessages also stops the loop when the box
     * was already unchecked.
     */
    public void pause() {
        mVideoControl.setChecked(false);
        mHandler.removeMessages(PROGRESS_MSG);
    }

    /**
     * setChecked(true) fires no callback when the box is already checked, so the tick is sent here
     * directly; the handler drops duplicates.
     */
    public void start() {
        mVideoControl.setChecked(true);
        mHandler.sendEmptyMessage(PROGRESS_MSG);
    }

    /**
     * Maps rotation plus current pixel size to an ActivityInfo orientation. If rotation 0 or 180
     * shows a tall screen, or 90 or 270 a wide one, the device is treated as naturally portrait; a
     * phone at ROTATION_90 with 1920x1080 pixels yields SCREEN_ORIENTATION_LANDSCAPE. Otherwise,
     * square screens included, landscape is taken as natural, so rotation 0 yields landscape.
     */
    public int getScreenOrientation() {
        int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * False after resetControlBar; otherwise true while playing or once the position has moved
     * past zero, including while paused.
     */
    public boolean hasPlayed() {
        return mKSYTextureView != null && (mKSYTextureView.isPlaying() || mKSYTextureView.getCurrentPosition() > 0);
    }
}
