package com.fennovel.smarthome.media.utils;

import com.talrator.videoplayer.opengl.TalratorGlSurfaceView;
import com.talrator.videoplayer.player.StreamURLPlayerController;
import com.beldano.vidoe.jimi.ILiveConnectListener;
import com.beldano.vidoe.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one stream player for a single device: device commands go out over HTTP with the stored
 * key, secret and IMEI, and their result codes are passed to the connect listener.
 */
public class PlayerManager {

    private StreamURLPlayerController mStreamURLPlayerController;
    private TalratorGlSurfaceView mSurfaceView;
    private String mImei;
    private String mAppkey;
    private String mAppSecret;
    /**
     * Static, so every instance shares it; a start reply whose code is not 255 reports the URL
     * saved by any earlier success, or "" before any.
     */
    private static String lastPlayUrl = "";
    private ILiveConnectListener mILiveConnectListener;
    private ILivePlayListener mILivePlayListener;

    /**
     * 初始化
     *
     * @param pSurfaceView
     * @param pImei
     * @param pAppkey
     * @param pAppSecret
     */
    public void init(TalratorGlSurfaceView pSurfaceView, String pImei, String pAppkey, String pAppSecret) {
        mAppkey = pAppkey;
        mAppSecret = pAppSecret;
        mImei = pImei;
        mSurfaceView = pSurfaceView;
        // init must run before any command, since the requests read the key, secret and IMEI
        // stored here; calling it again replaces the player controller.
        initVodPlayer();
    }

    /**
     * 设置视频播放器
     *
     * @param pStreamURLPlayerController
     */
    public void setStreamURLPlayerController(StreamURLPlayerController pStreamURLPlayerController) {
        this.mStreamURLPlayerController = pStreamURLPlayerController;
    }

    /**
     * 获取视频播放器
     *
     * @return
     */
    public StreamURLPlayerController getStreamURLPlayerController() {
        return this.mStreamURLPlayerController;
    }

    /**
     * 初始化视频播放器
     */
    private void initVodPlayer() {
        mStreamURLPlayerController = new StreamURLPlayerController();
        mStreamURLPlayerController.attachGlsurfaceView(mSurfaceView);
        // Hardware decoding is turned off here, so frames are decoded in software before drawing
        // on the attached view.
        mStreamURLPlayerController.openHardwareDecode(false);
        mStreamURLPlayerController.setOnPlayerListener(new StreamURLPlayerController.PlayerListener() {
            @Override
            public void onPrepared() {
                // A play listener is optional; events that arrive before one is set are dropped.
                if (mILivePlayListener != null)
                    mILivePlayListener.onPrepared();
            }

            @Override
            public void onError(int what, String extra) {
                if (mILivePlayListener != null)
                    mILivePlayListener.onError(what, extra);
            }

            @Override
            public void onComplete() {
                if (mILivePlayListener != null)
                    mILivePlayListener.onCompletion();
            }

            @Override
            public void onLoad(boolean loading) {
                if (mILivePlayListener != null)
                    mILivePlayListener.onLoad(loading);
            }

            @Override
            public void onVideoSize(int width, int height) {

            }

            @Override
            public void onVideoAndAudioStreamInfo(int what, int status, int width, int height) {

            }
        });
    }


    /**
     * 设置连接视频监听
     *
     * @param pILiveConnectListener
     */
    public void setConnectListener(ILiveConnectListener pILiveConnectListener) {
        mILiveConnectListener = pILiveConnectListener;
    }

    /**
     * 视频播放监听
     *
     * @param pILivePlayListener
     */
    public void setILivePlayListener(ILivePlayListener pILivePlayListener) {
        mILivePlayListener = pILivePlayListener;
    }

    /**
     * 开始视频，成功时拼接拉流地址
     */
    public void startPlay() {
        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "start", new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【startPlay】", "[response]:" + response);
                // An empty reply counts as failure and reports code -1 with an empty URL.
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    // If the body is not valid JSON, obj stays null and getInt throws
                    // NullPointerException, which these JSONException handlers do not catch.
                    try {
                        code = obj.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                    }
                    String pullURL = "";
                    String token = "";
                    if (code == 255) {
                        try {
                            // If data, pullURL or token is missing, the fields left unset stay "",
                            // so the saved URL may be only partly filled.
                            JSONObject data = obj.getJSONObject("data");
                            pullURL = data.getString("pullURL");
                            token = data.getString("token");
                        } catch (JSONException e) {
                            LogUtil.e("ContentValues", e.toString());
                            e.printStackTrace();
                        }
                        lastPlayUrl = pullURL + token;
                    }
                    // Any code other than 255 still passes lastPlayUrl, so the listener has to
                    // check the code before using the URL.
                    startPlayResult(code, lastPlayUrl);
                } else {
                    startPlayResult(-1, "");
                }
            }

            @Override
            public void fail(int code) {
                // Transport failures report -1 whatever code HttpUtils gives, so they look the
                // same as a reply with no code.
                startPlayResult(-1, "");
            }
        });
    }

    /**
     * 结束视频
     */
    public void stopPlay() {
        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "stop", new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【stopPlay】", "[END_response]:" + response);
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = obj.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Without a readable code, stop reports -1, the same value used for an empty
                    // reply or a failed request.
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
     * 视频切换
     */
    public void switchCamera() {
        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "switchcamera", new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【switchCamera】", "[SWITCH_response]:" + response);
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = obj.getInt("code");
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
     * 关闭视频画面
     */
    public void stopVedioImage() {

        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "closevideo", new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                LogUtil.e("【startPlay】", "[response]:" + response);
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = obj.getInt("code");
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
     * 开启视频画面
     */
    public void startVedioImage() {
        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "openvideo", new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = obj.getInt("code");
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
     * 发送心跳
     */

    public void sendHeartBeat(String phoneImei) {

        // The command string is "heartbeat," followed by the phone IMEI; e.g. for phone IMEI 123
        // it is "heartbeat,123".
        HttpUtils.requestGet(mAppkey, mAppSecret, mImei, "heartbeat," + phoneImei, new HttpUtils.RequestCallback() {
            @Override
            public void Success(String response) {
                if (response.length() > 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = -1;
                    try {
                        code = obj.getInt("code");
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
     * 结果回调 开始视频
     *
     * @param pCode
     */
    private void startPlayResult(int pCode, String url) {
        // The connect listener is optional; with none set, results are dropped and nothing else
        // marks the failure.
        if (mILiveConnectListener != null) {
            mILiveConnectListener.startPlayResult(pCode, url);
        }
    }

    /**
     * 结果回调 开启视频画面
     *
     * @param pCode
     */
    private void startVedioImageResult(int pCode) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.startVedioImageResult(pCode);
        }
    }

    /**
     * 结果回调 关闭视频画面
     *
     * @param pCode
     */
    private void stopVedioImageResult(int pCode) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.stopVedioImageResult(pCode);
        }
    }

    /**
     * 结果回调 结束视频
     *
     * @param pCode
     */
    private void stopPlayResult(int pCode) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.stopPlayResult(pCode);
        }
    }

    /**
     * 结果回调 切换摄像头
     *
     * @param pCode
     */
    private void switchCameraResult(int pCode) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.switchCameraResult(pCode);
        }
    }

    /**
     * 结果回调 发送心跳
     *
     * @param pCode
     */
    private void sendHeartBeatResult(int pCode) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.sendHeartBeatResult(pCode);
        }
    }

    /**
     * Events passed on from the player controller; video size and stream info events are not
     * passed on.
     */
    public interface ILivePlayListener {
        void onCompletion();

        void onError(int code, String pMsg);

        void onLoad(boolean loading);

        void onPrepared();
    }

}
