/*
 * Wraps a KSYMediaPlayer drawing onto a given SurfaceView and sends remote live-view commands
 * (start, stop, switchcamera, closevideo, openvideo, heartbeat) through IHttpUtils.requestGet,
 * using the app key, secret and IMEI saved by init. init must run first, because it stores those
 * values and builds the player and the surface callback. Player events go straight to the
 * ILivePlayListener. Each command reply is reduced to an int code and passed on through a private
 * *Result method to the ILiveConnectListener. An empty reply, a parse error or a failed request
 * all give -1. startPlay also pulls a stream address out of a 255 reply and keeps it in the static
 * lastPlayUrl.
 */
package com.beldano.vidoe.jimi;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.beldano.vidoe.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IPlayerManager {
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Built in initVodPlayer. The surface callbacks read this field when they fire, so a player
     * swapped in through setJimiMediaPlayer still gets the display bound, but the event listeners
     * are registered only on the player built in initVodPlayer.
     */
    private KSYMediaPlayer mJimiMediaPlayer;
    /**
     * Receives the code of every HTTP command. While it is null, the results are silently dropped.
     */
    private ILiveConnectListener mILiveConnectListener;
    /**
     * Receives the forwarded player events. It is read when each event fires, so it can be set
     * before or after init.
     */
    private ILivePlayListener mILivePlayListener;
    /**
     * 直播
     * 播放
     */
    private static String lastPlayUrl = "";
    private Context mContext;
    /**
     * Returns null until init has run.
     */
    public KSYMediaPlayer getJimiMediaPlayer() {
        return mJimiMediaPlayer;
    }
    public void setJimiMediaPlayer(KSYMediaPlayer pJimiMediaPlayer) {
        mJimiMediaPlayer = pJimiMediaPlayer;
    }
    /**
     * The key, secret and IMEI are sent with every command request. They stay null until init.
     */
    private String mAppkey;
    private String mAppSecret;
    private String mImei;
    /**
     * mSurfaceView must be assigned before initVodPlayer, because initVodPlayer reads the holder
     * from it straight away.
     */
    public void init(Context pContext, SurfaceView pSurfaceView, String pImei, String pAppkey, String pAppSecret){
        this.mContext = pContext;
        this.mAppkey = pAppkey;
        this.mAppSecret = pAppSecret;
        this.mImei = pImei;
        this.mSurfaceView = pSurfaceView;
        initVodPlayer(mContext);
    }

    /**
     * The parameter hides the field of the same name, but init passes that field, so both refer to
     * the same Context.
     */
    private void initVodPlayer(Context mContext){
        mSurfaceHolder = mSurfaceView.getHolder();
        SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Binds output only when a player exists, so rendering starts once the surface is
                // ready and not before.
                if (mJimiMediaPlayer != null) {
                    //把播放控制与画布实例绑定
                    mJimiMediaPlayer.setDisplay(holder);
                    //播放时屏幕常亮
                    mJimiMediaPlayer.setScreenOnWhilePlaying(true);
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mJimiMediaPlayer != null) {
                    // Detaches the display so the player stops drawing into a surface that is
                    // being released. A later surfaceCreated binds it again.
                    mJimiMediaPlayer.setDisplay(null);
                }
            }
        };
        mSurfaceHolder.addCallback(mSurfaceCallback);

        // The listeners below forward events only. Each checks the play listener for null at event
        // time and adds no logic of its own.
        mJimiMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
        mJimiMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onCompletion(iMediaPlayer);
                }
            }
        });

        mJimiMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onPrepared(iMediaPlayer);
                }
            }
        });

        mJimiMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onInfo(iMediaPlayer, what, arg2);
                }
                // Returns false, so the forwarder never reports the info event as consumed.
                return false;
            }
        });

        mJimiMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onVideoSizeChanged(iMediaPlayer, width, height,sarNum, sarDen);
                }
            }
        });

        mJimiMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onError(mp, what, extra);
                }
                // Returns false, so the forwarder does not claim the error as handled.
                return false;
            }
        });

        mJimiMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                if(mILivePlayListener != null){
                    mILivePlayListener.onSeekComplete(iMediaPlayer);
                }
            }
        });
    }

    public void setConnectListener(ILiveConnectListener pILiveConnectListener){
        this.mILiveConnectListener = pILiveConnectListener;
    }

    public void setILivePlayListener(ILivePlayListener pILivePlayListener){
        this.mILivePlayListener = pILivePlayListener;
    }

    /**
     * 启动播放
     */
    public void startPlay() {
        // Sends the "start" command. The reply comes back asynchronously in Success or fail, and
        // startPlayResult is reached on every path.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "start", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【startPlay】", "[response]:"+response);
                // A zero-length reply skips parsing and reports -1.
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        // If the body is not valid JSON, json stays null and the next step leaves
                        // code at -1.
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                    }

                    String pullURL = "";
                    String token = "";
                    // Only code 255 yields a stream address. The address is pullURL and token
                    // joined with no separator: pullURL P and token T give PT.
                    if(code ==255){
                        JSONObject dataObject = null;
                        try {
                            dataObject = json.getJSONObject("data");
                            pullURL = dataObject.getString("pullURL");
                            token = dataObject.getString("token");
                        } catch (JSONException e) {
                            LogUtil.e("ContentValues", e.toString());
                            e.printStackTrace();
                        }
                        // If "token" is missing after "pullURL" was read, token keeps "" and the
                        // stored address is the pullURL alone. If "data" is missing, both stay ""
                        // and the stored address becomes "".
                        lastPlayUrl = pullURL+token;
                    }
                    // For codes other than 255, lastPlayUrl is not changed. The value passed is
                    // whatever a previous 255 reply stored, and because the field is static it is
                    // shared by all instances. It is "" if no such reply has arrived.
                    startPlayResult(code, lastPlayUrl);

                } else {
                    startPlayResult(-1,"");
                }
            }

            @Override
            public void fail(int code) {
                // The failure code from IHttpUtils is discarded and replaced by -1.
                startPlayResult(-1,"");
            }
        });
    }


    /**
     * 关闭播放
     */
    public void stopPlay(){
        // Sends "stop" and reports only the reply code. It does not touch the local player or
        // lastPlayUrl.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "stop", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【stopPlay】", "[END_response]:"+response);
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    stopPlayResult(code);

                } else {
                    stopPlayResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                stopPlayResult(-1);
            }
        });
    }


    /**
     * 切换镜头
     */
    public void switchCamera(){
        // Sends "switchcamera". The reply is reduced to its code the same way as for stop.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "switchcamera", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【switchCamera】", "[SWITCH_response]:"+response);
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switchCameraResult(code);

                } else {
                    switchCameraResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                switchCameraResult(-1);
            }
        });
    }


    /**
     * 暂停图像，仅暂停显示画面（声音还有）
     */
    public void stopVedioImage() {
        // Sends "closevideo". Per the Javadoc, only the picture pauses. The local player is not
        // touched here.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "closevideo", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【startPlay】", "[response]:"+response);
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                    }
                    stopVedioImageResult(code);
                } else {
                    stopVedioImageResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                stopVedioImageResult(-1);
            }
        });
    }



    /**
     * 开启图像显示
     */
    public void startVedioImage() {
        // Sends "openvideo", the counterpart of stopVedioImage. Unlike the other commands, it logs
        // nothing on success.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "openvideo", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                    }
                    startVedioImageResult(code);
                } else {
                    startVedioImageResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                startVedioImageResult(-1);
            }
        });
    }



    /**
     * 用户panel 发送至live 界面直播终端发送心跳信息.
     * @param phoneImei 手机Imei
     */
    public void sendHeartBeat(final String phoneImei){
        // The command string carries the phone IMEI after a comma: phone IMEI X gives
        // "heartbeat,X". mImei still identifies the target device.
        IHttpUtils.requestGet(mAppkey, mAppSecret,  mImei, "heartbeat," + phoneImei, new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                if (response.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = json != null ? json.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                    }
                    sendHeartBeatResult(code);
                } else {
                    sendHeartBeatResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                sendHeartBeatResult(-1);
            }
        });
    }

    /**
     * 开启播放结果
     */
    private void startPlayResult(int code, String rtmp) {
        // All six *Result helpers follow this pattern: hand the code to the connect listener, or
        // do nothing when none is set.
        if(mILiveConnectListener != null){
            mILiveConnectListener.startPlayResult(code, rtmp);
        }
    }


    /**
     * 开启视频图像结果
     */
    private void startVedioImageResult(int code) {
        if(mILiveConnectListener != null){
            mILiveConnectListener.startVedioImageResult(code);
        }
    }

    /**
     * 停止展示视频图像结果
     */
    private void stopVedioImageResult(int code) {
        if(mILiveConnectListener != null){
            mILiveConnectListener.stopVedioImageResult(code);
        }
    }

    /**
     * 停止播放结果
     */
    private void stopPlayResult(int code) {
        if(mILiveConnectListener != null){
            mILiveConnectListener.stopPlayResult(code);
        }
    }

    /**
     * 摄像头切换结果
     */
    private void switchCameraResult(int code) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.switchCameraResult(code);
        }
    }


    /**
     * 心跳结果
     */
    private void sendHeartBeatResult(int code) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.sendHeartBeatResult(code);
        }
    }
}
