/*
 * Runs a live two-way video session with a remote device whose IMEI, UUID and camera flag come
 * from the launching intent. The activity has buttons to toggle the remote camera image, switch
 * cameras, mute audio and hang up. onCreate registers a connectivity receiver, binds the views,
 * builds the IPlayerManager on the SurfaceView with this activity as its connect and play
 * listener, then requests playback. mHandler drives all timing: the request timeout, retries after
 * a failed start, a self-repeating heartbeat, and a delayed stream reload. Button states live in
 * view tags that the click handler and result callbacks read and flip. Every finish call here is
 * preceded by releasePlay.
 */
package com.fennovel.smarthome.media.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.R;
import com.ksyun.media.player.IMediaPlayer;
import com.beldano.vidoe.jimi.ILiveConnectListener;
import com.beldano.vidoe.jimi.ILivePlayListener;
import com.beldano.vidoe.jimi.IPlayerManager;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaRealTimeActivity extends BaseActivity implements View.OnClickListener,
    ILiveConnectListener, ILivePlayListener {
  /**
   * Message codes handled by mHandler. MSG_PLAY_DELAY, declared further down, is a fourth code for
   * the same handler.
   */
  private static final int MSG_RETRY_DELAY_TIME = 1;
  private static final int MSG_NET_REQUEST_TIME_OUT = 2;//判断播放请求是否超时
  private static final int MSG_SEND_HEART_BEAT = 3;//发送心跳
  // 服务器视频转发器程序重连尝试时间
  private int RETRY_DELAY_TIME = 10000;//默认10秒尝试一次重连
  // 服务器播放请求超时时间
  private int NET_REQUEST_TIME_OUT = 30000;//播放请求默认超时30秒

  //发送心跳
  private int SEND_HEART_BEAT_DELAY_TIME = 15000;//发送心跳包延时15秒
  /**
   * Passed together with mImei to IPlayerManager.init in initVodPlayer.
   */
  private final String mAppkey = "YOUR_APP_KEY";
  private final String mSecret = "YOUR_APP_SECRET";
  private SurfaceHolder mSurfaceHolder;
  /**
   * Each of these buttons keeps its current on/off state as a string tag rather than in a field.
   */
  private Button playVideoImage, radioSwtich, hangUp;
  private String mUUid = "";
  private NavigationView mNavigationView;
  private FrameLayout switchCamerView;
  private ImageView switchCamerProgress;
  // 是否有双摄像头：
  private String camerFlag = "0";//0 代表单摄像头
  private String mImei;
  /**
   * While false, onClick ignores every view except hangUp and radioSwtich. It becomes true on a
   * successful start and false on each failed one.
   */
  private boolean connectSuccess = false;//连接服务器是否成功
  /**
   * Counts down on each failed start. From 3, the first and second failures schedule a retry, and
   * the third exits, so there are at most three attempts.
   */
  private int reConnectTime = 3;//剩余重试次数

  private ImageView laodingImage;
  private AnimationDrawable animationDrawable;
  private boolean isShowing;
  private ImageView switchCamer;
  /**
   * Set on a switch request and cleared in both branches of switchCameraResult, so taps in between
   * are dropped.
   */
  private boolean isSwitchingCamera = false;
  /**
   * Set when the video button asks the device to stop or start the image, and cleared in
   * stopVedioImageResult and startVedioImageResult.
   */
  private boolean isSwitchingVideo = false;

  // 取到流地址后延迟重新加载的消息
  private final int MSG_PLAY_DELAY = 1100;

  private int playCount = 1;

  /** mSurfaceView: the SurfaceView for video */
  private SurfaceView mVideoSurfaceView;
  /** mUrl: url of the media source */
  private String mUrl;
  private MediaRealTimeActivity.NetworkChangeReceiver mNetwork;//网络监听

  /**
   * Created without a Looper during activity construction, so it is bound to the main thread and
   * its handling may touch views directly.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 服务器转发器程序重连尝试
      if (msg.what == MSG_RETRY_DELAY_TIME) {
        LogUtil.e("",
            "============= 重连============");
        // Retrying through callPlay also re-arms the request timeout for the new attempt.
        callPlay();
      } else if (msg.what == MSG_NET_REQUEST_TIME_OUT) {
        //连接超时
        ToastUtil.showToast(MediaRealTimeActivity.this, "请求超时,请重新连接!");
        releasePlay();
        finish();
      } else if (msg.what == MSG_SEND_HEART_BEAT) {
        // Sends one heartbeat and queues the next, which forms a loop that only removeMessages or
        // removeCallbacksAndMessages stops.
        mIPlayerManager.sendHeartBeat(Global.mDeviceIMEI);
        mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT, SEND_HEART_BEAT_DELAY_TIME);
      } else if (msg.what == MSG_PLAY_DELAY) {
        // 延迟后重新加载流地址
        LogUtil.e("CCSSYY===>>reload播放");
        // Reloads the stream from mUrl about 3 s after it was first set as the data source.
        mIPlayerManager.getJimiMediaPlayer().reload(mUrl, true);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.frame_acticity_real_time_vedio);
    com.beldano.vidoe.utils.LogUtil.isDebug = true;
    mNetwork = new NetworkChangeReceiver();
    IntentFilter intFilt = new IntentFilter();
    intFilt.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // This registration is paired with unregisterReceiver in onDestroy.
    this.registerReceiver(mNetwork, intFilt);

    initViews();
    // The extras must be read before initVodPlayer, which passes mImei into IPlayerManager.init.
    mImei = getIntent().getStringExtra("imei");
    mUUid = getIntent().getStringExtra("uuid");

    camerFlag = getIntent().getStringExtra("camer_flag");

    if ("1".equals(camerFlag)) {
      switchCamerView.setVisibility(View.VISIBLE);
    } else {
      switchCamerView.setVisibility(View.GONE);
    }

    initVodPlayer();

    // Starts the loading animation, which stays up until onPrepared or a buffering-end event
    // closes it.
    callPlay();
    showLoadingAnim();
  }

  /**
   * removeMessages before re-sending keeps a single pending timeout, so a retry restarts the 30 s
   * window instead of stacking timers.
   */
  private void callPlay() {
    mIPlayerManager.startPlay();
    mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);
    mHandler.sendEmptyMessageDelayed(MSG_NET_REQUEST_TIME_OUT, NET_REQUEST_TIME_OUT);
  }

  private void initViews() {
    laodingImage = (ImageView) findViewById(R.id.laodingImage);
    laodingImage.setBackgroundResource(R.drawable.frame_media_ui_real_time_laoding);
    // The cast requires the background resource to be an animation-list drawable, otherwise it
    // throws ClassCastException.
    animationDrawable = (AnimationDrawable) laodingImage.getBackground();

    playVideoImage = (Button) findViewById(R.id.playVideoImage);
    switchCamer = (ImageView) findViewById(R.id.switchCamer);
    radioSwtich = (Button) findViewById(R.id.radioSwtich);
    hangUp = (Button) findViewById(R.id.hangUp);

    mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
    mNavigationView.setBackgroundColor(getResources().getColor(R.color.frame_color_343836));
    mNavigationView.getRightButton().setVisibility(View.GONE);
    mNavigationView.getLeftButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        releasePlay();
        finish();
      }
    });
    playVideoImage.setOnClickListener(this);
    switchCamer.setOnClickListener(this);
    radioSwtich.setOnClickListener(this);
    hangUp.setOnClickListener(this);

    switchCamerView = (FrameLayout) findViewById(R.id.switchCamerView);
    switchCamerProgress = (ImageView) findViewById(R.id.switchCamerProgress);
    switchCamerProgress.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Hang-up and mute stay usable while connecting, so the user can always leave or silence the
    // call.
    if (!connectSuccess && view.getId() != R.id.hangUp && view.getId() != R.id.radioSwtich) {
      ToastUtil.showToast(this, "视频连接中,请稍后！");
      return;
    }
    if (view.getId() == R.id.playVideoImage) {
      if (!isSwitchingVideo) {
        isSwitchingVideo = true;
        // The tag holds the current state, so tapping "on" requests a stop. The button and surface
        // only change later in setVedioImageState, once the device confirms.
        if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {//点击关闭视频
          mIPlayerManager.stopVedioImage();
        } else if ("frame_vedio_video_off".equals(playVideoImage.getTag())) {//点击打开视频
          mIPlayerManager.startVedioImage();
        }
      }
    } else if (view.getId() == R.id.switchCamer || view.getId() == R.id.switchCamerProgress) {
      //切换摄像头，切换中则忽略
      if (isSwitchingCamera) {
        LogUtil.e("========切换中，return");
        return;
      }
      // Lock and click blocking are undone in switchCameraResult.
      isSwitchingCamera = true;
      switchCamerProgress.setClickable(false);
      showLoadingView();
      mIPlayerManager.switchCamera();
    } else if (view.getId() == R.id.radioSwtich) {
      // The tag is flipped before setVoice, because setVoice reads the new tag to choose the
      // volume.
      if ("frame_video_audio_turn_on".equals(radioSwtich.getTag())) {//点击关闭音效
        radioSwtich.setBackgroundResource(R.drawable.frame_real_video_turn_mute);
        radioSwtich.setTag("frame_vedio_audio_turn_mute");
        setVoice("");
      } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {//点击打开音效
        radioSwtich.setBackgroundResource(R.drawable.frame_real_video_audio_turn_on);
        radioSwtich.setTag("frame_video_audio_turn_on");
        setVoice("");
      }
    } else if (view.getId() == R.id.hangUp) {
      releasePlay();
      finish();
    }
  }

  @Override
  public void startPlayResult(final int code, final String playUrl) {
    switch (code) {
      case 255:
        //连接成功
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Pending heartbeats are removed before one is sent at once, so repeated success
            // results never start two heartbeat loops.
            mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);//清除播放请求超时
            mHandler.removeMessages(MSG_SEND_HEART_BEAT);//清除待发送的心跳
            mHandler.sendEmptyMessage(MSG_SEND_HEART_BEAT);
            LogUtil.e("========startPlayResult===CODE_SUCCESSFUL_EXECUTED");
            connectSuccess = true;
            // Resets both tags to their "on" state for the new session, matching the states that
            // later toggles expect.
            radioSwtich.setTag("frame_video_audio_turn_on");
            playVideoImage.setTag("frame_vedio_video_on");
            mUrl = playUrl;
            try {
              if (mIPlayerManager != null && mIPlayerManager.getJimiMediaPlayer() != null
                  && mUrl != null && !"".equals(mUrl)) {
                // prepareAsync returns at once. onPrepared later sets the scaling mode and hides
                // the loading animation.
                mIPlayerManager.getJimiMediaPlayer().setDataSource(mUrl);
                //开始异步缓冲
                mIPlayerManager.getJimiMediaPlayer().prepareAsync();

                LogUtil.e("CCSSYY===>>取到流地址，开始延迟:");

                Message msg = new Message();
                msg.what = MSG_PLAY_DELAY;
                msg.obj = new String[] { mUrl };
                mHandler.sendMessageDelayed(msg, 3000);
              } else {
                ToastUtil.showToast(MediaRealTimeActivity.this, "播放错误,即将退出播放!");
                releasePlay();
                finish();
              }
            } catch (Exception e) {
              e.printStackTrace();
              ToastUtil.showToast(MediaRealTimeActivity.this, "播放错误,即将退出播放!");
              releasePlay();
              finish();
            }
          }
        });
        break;
      default:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            connectSuccess = false;
            reConnectTime--;
            if (reConnectTime == 0) {
              // Clears every pending message, including the timeout and any retry, before leaving.
              mHandler.removeCallbacksAndMessages(null);
              showToast("连接超时,请重新连接！");
              releasePlay();
              finish();
            } else {
              mHandler.sendEmptyMessageDelayed(MSG_RETRY_DELAY_TIME, RETRY_DELAY_TIME);
            }
          }
        });
        break;
    }
  }

  @Override
  public void stopPlayResult(final int code) {
    // Both branches do nothing, so the stop result is ignored whatever the code.
    switch (code) {
      case 255:
        break;
      default:
        break;
    }
  }

  @Override
  public void switchCameraResult(final int code) {
    switch (code) {
      case 255:
        //切换摄像头回调
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Log.e("========切换摄像头：", "code = " + code);
            LogUtil.e("========切换摄像头成功");
            // Reloads mUrl only if the stream is playing, so that it shows the newly selected
            // camera.
            if (mIPlayerManager.getJimiMediaPlayer() != null
                && mIPlayerManager.getJimiMediaPlayer().isPlaying()) {
              mIPlayerManager.getJimiMediaPlayer().reload(mUrl, true);
            }
            hideLoadingView();
            isSwitchingCamera = false;
            switchCamerProgress.setClickable(true);
            showToast("摄像头切换成功");
          }
        });
        break;
      default:
        // A failure still unlocks the switch controls, but without a toast.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            hideLoadingView();
            isSwitchingCamera = false;
            switchCamerProgress.setClickable(true);
            LogUtil.e("========切换摄像头失败");
          }
        });
        break;
    }
  }

  @Override
  public void stopVedioImageResult(final int code) {
    isSwitchingVideo = false;
    Log.e("关闭视频画面：", "code = " + code);
    switch (code) {
      case 255:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setVedioImageState();
            ToastUtil.showToast(MediaRealTimeActivity.this, "摄像头已关闭");
          }
        });
        break;
      default:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
          }
        });
        break;
    }
  }

  @Override
  public void startVedioImageResult(final int code) {
    Log.e("打开视频画面：", "code = " + code);
    isSwitchingVideo = false;
    switch (code) {
      case 255:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            setVedioImageState();
          }
        });
        break;
      default:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
          }
        });
        break;
    }
  }

  /**
   * Flips from the current tag. Any tag other than "frame_vedio_video_on" is treated as off and
   * switched to on. The surface is hidden while the image is off.
   */
  private void setVedioImageState() {
    if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {//点击关闭视频
      playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_off);
      playVideoImage.setTag("frame_vedio_video_off");

      mVideoSurfaceView.setVisibility(View.INVISIBLE);
    } else {
      playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_on);
      playVideoImage.setTag("frame_vedio_video_on");

      mVideoSurfaceView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // Removing all handler messages last keeps a queued retry, timeout or heartbeat from running
    // after destruction.
    unregisterReceiver(mNetwork);
    super.onDestroy();
    mIPlayerManager.stopPlay();
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Each getter call is null-checked separately because stop and release run on the same
   * reference. Clearing it afterwards makes later null checks skip the released player.
   */
  private void releasePlay() {
    if (mIPlayerManager != null) {
      if (mIPlayerManager.getJimiMediaPlayer() != null)
        mIPlayerManager.getJimiMediaPlayer().stop();
      if (mIPlayerManager.getJimiMediaPlayer() != null)
        mIPlayerManager.getJimiMediaPlayer().release();
      mIPlayerManager.setJimiMediaPlayer(null);
    }
  }

  // 设置声音
  private void setVoice(String flag) {
    // Reads the tag set just before the call: 50 for "on", 0 for mute. Any other tag leaves the
    // volume as it is.
    if ("frame_video_audio_turn_on".equals(radioSwtich.getTag())) {
      if (mIPlayerManager.getJimiMediaPlayer() != null) {
        mIPlayerManager.getJimiMediaPlayer().setVolume(50.0f, 50.0f);
      }
    } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {
      if (mIPlayerManager.getJimiMediaPlayer() != null) {
        mIPlayerManager.getJimiMediaPlayer().setVolume(0.0f, 0.0f);
      }
    }
  }

  @Override
  public void sendHeartBeatResult(int code) {
    LogUtil.e("========发送心跳包回调结果===" + code);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      releasePlay();
      finish();
    }
    return false;
  }

  private void showLoadingAnim() {
    // Does nothing if the indicator is already visible. Otherwise it stops any running animation
    // first, then restarts it and shows the view.
    if (laodingImage.getVisibility() != View.VISIBLE) {
      closeLoadingAnim();
      if (animationDrawable != null && !animationDrawable.isRunning()) {
        animationDrawable.start();
        isShowing = true;
        laodingImage.setVisibility(View.VISIBLE);
      }
    }
  }

  private void closeLoadingAnim() {
    if (animationDrawable != null && animationDrawable.isRunning()) {
      animationDrawable.stop();
      isShowing = false;
      laodingImage.setVisibility(View.GONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)//ui线程的方法，不能运行在后台线程
  public void appLifeCircle(EventBusModel model) {
    // Going to the background ends the session. Returning to the foreground does nothing.
    if (model.tag.equals("app_in_foreground")) {

    } else if (model.tag.equals("app_in_background")) {
      releasePlay();
      finish();
    }
  }

  /*====================================================
   *   双向视频，重要类
   * 
   */
  private IPlayerManager mIPlayerManager;
  /**
   * initVodPlayer: init the video player.
   * call the init method
   */
  private void initVodPlayer() {
    mVideoSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
    // The manager is created here, so mIPlayerManager is non-null only after onCreate reaches
    // initVodPlayer.
    mIPlayerManager = new IPlayerManager();
    mIPlayerManager.init(this, mVideoSurfaceView, mImei, mAppkey,
        mSecret);

    // Set listener
    mIPlayerManager.setConnectListener(this);
    mIPlayerManager.setILivePlayListener(this);
  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {

  }

  @Override
  public void onPrepared(IMediaPlayer iMediaPlayer) {
    // Once the stream is ready to play, the first frame is near, so the loading indicator is
    // closed.
    mIPlayerManager.getJimiMediaPlayer()
        .setVideoScalingMode(1);
    // 隐藏loading
    closeLoadingAnim();
  }

  @Override
  public void onInfo(final IMediaPlayer iMediaPlayer, final int what, final int extra) {
    // Rebuffering during playback shows the loading animation again, and buffering end hides it.
    // Other info codes are ignored.
    switch (what) {
      case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
        //  数据缓冲中
        showLoadingAnim();
        break;
      case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
        //  缓冲结束
        closeLoadingAnim();
        break;
    }
  }

  @Override
  public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
  }

  @Override
  public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
    // Any player error, whatever its codes, releases the player and exits.
    ToastUtil.showToast(this, "播放错误,请重新连接！");
    releasePlay();
    finish();
  }

  @Override
  public void onSeekComplete(IMediaPlayer iMediaPlayer) {

  }

  /*======================================================
   *          下面是网络监听类和方法：
   *          上面是双向视频，重要类
   * 
   */
  class NetworkChangeReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {

      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        int nettype = Functions.getNetworkState(MediaRealTimeActivity.this);
        // A network state of 2 triggers the data-usage warning. Any other value is silent.
        if (nettype == 2) {
          showToast("您处于数据网络中,继续操作将耗费您的流量!");
        }
      }
    }
  }

  /*======================切换摄像头动画===================*/
  private Animation mAnimationDrawable;

  public void showLoadingView() {
    // The rotation animation is loaded once and reused on later switches. The linear interpolator
    // keeps the spin speed constant.
    if (mAnimationDrawable == null) {
      mAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.frame_view_wait_progress_dialog);
      LinearInterpolator lin = new LinearInterpolator();
      mAnimationDrawable.setInterpolator(lin);
    }
    switchCamerProgress.startAnimation(mAnimationDrawable);
    switchCamerProgress.setVisibility(View.VISIBLE);
    LogUtil.e("========showLoadingView");
  }

  public void hideLoadingView() {
    LogUtil.e("========clearSwitchAnimation");
    // Stops the rotation but leaves the progress view visible.
    switchCamerProgress.clearAnimation();
    switchCamerProgress.setVisibility(View.VISIBLE);
  }
}
