/*
 * Turns a recording into text and offers the text for sharing. initWork reads the file name, path
 * and creation time from the Intent, creates the speech recognizer and starts a loader whose byte
 * array reaches onLoadFinished, which writes the whole buffer to the recognizer in one call.
 * Partial results collect in mIatResults keyed by their sn field, and the last result joins them,
 * shows the text, builds the share parameters and enables the navigation bar's right button. That
 * button opens a bottom popup whose buttons share through ShareSDK to WeChat or QQ while the
 * window behind is dimmed.
 */
package com.fennovel.smarthome.record.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.utils.JsonParser;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.utils.RecordFileConvertLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音转文本
 */

public class RecordTextActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<byte[]>, RecognizerListener, InitListener, View.OnClickListener, PlatformActionListener {
    /**
     * 录音文件转码加载器的ID
     **/
    private final int RECORD_FILE_LOADER_ID = 0x11;
    /**
     * Path from the "fileUrl" extra, passed with mTargetFileName to the loader that produces the
     * bytes fed to the recognizer.
     */
    private String mSourceFilePath;
    private NavigationView mNavigationBar;
    private TextView mTextContent;
    private TextView mTvFileTime;
    /**
     * Name from the "fileName" extra, used only as a loader argument.
     */
    private String mTargetFileName;
    /**
     * Created in initWork with this activity as its init listener; parameters are set only once
     * onInit reports success, and the instance is cancelled and destroyed in onLoaderReset.
     */
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Partial recognition texts in arrival order, keyed by each result's sn value; a repeated sn
     * replaces the earlier text in its original position, and the map is concatenated once the
     * last result arrives.
     */
    private HashMap<String, String> mIatResults;
    /**
     * Built by initShare after a non-empty final result and read by share; the right button stays
     * disabled until then, so the popup cannot reach share before this exists.
     */
    private Platform.ShareParams sp;
    /**
     * Replaced by each showSharePopupWindow call; share and the cancel button dismiss whichever
     * popup is current.
     */
    private PopupWindow mPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_text);
        initWork();
    }

    private void initWork() {
        mNavigationBar = (NavigationView) findViewById(R.id.nav_bar);
        // Stays disabled until recognition yields non-empty text, see onResult.
        mNavigationBar .getRightButton().setEnabled(false);
        mNavigationBar .getRightButton().setOnClickListener(this);
        mTextContent = (TextView) findViewById(R.id.tv_content);
        mTvFileTime = (TextView) findViewById(R.id.tv_file_time);
        mTargetFileName = getIntent().getStringExtra("fileName");
        mSourceFilePath = getIntent().getStringExtra("fileUrl");
        String time = getIntent().getStringExtra("createTime");
        mTvFileTime.setText(time);
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(this, this);
        mIatResults = new LinkedHashMap<>();
        // The dialog stays up until onLoadFinished or onLoaderReset closes it, or a failed onInit
        // does.
        showProgressDialog("初始化中...");
        // The loader ID ties this request to onCreateLoader, and the loaded bytes arrive in
        // onLoadFinished.
        getSupportLoaderManager().initLoader(RECORD_FILE_LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public Loader<byte[]> onCreateLoader(int id, Bundle args) {
        return new RecordFileConvertLoader(this, mTargetFileName, mSourceFilePath);
    }

    @Override
    public void onLoadFinished(Loader<byte[]> loader, byte[] data) {
        closeProgressDialog();
        // A null buffer means the loader produced nothing; the user only gets a toast and
        // recognition never starts.
        if (data == null) {
            ToastUtil.showToast(this, "获取文件失败");
        } else {
            if (mSpeechRecognizer != null) {
                // The whole file is written in one call between startListening and stopListening,
                // so text comes back through onResult and failures through onError; if starting
                // fails the session is cancelled with no message to the user.
                int ret = mSpeechRecognizer.startListening(this);
                if (ret == ErrorCode.SUCCESS) {
                    Log.e("RecordText", "开始音频流识别" + " ====================");
                    mSpeechRecognizer.writeAudio(data, 0, data.length);
                    mSpeechRecognizer.stopListening();
                } else {
                    mSpeechRecognizer.cancel();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<byte[]> loader) {
        // The recognizer is released here on loader reset, since onDestroy adds nothing of its
        // own.
        closeProgressDialog();
        if (mSpeechRecognizer != null){
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
    }

    /**
     * Runs only from a successful onInit and configures a cloud engine returning JSON results for
     * Mandarin Chinese over WAV audio.
     */
    private void initRecognizer() {
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-2");//必须的参数（音源）
        mSpeechRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, "8000");//采样率
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);//引擎
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");//结果类型
        mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");//语言
        mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");//口音
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");//前端点
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");//后端点
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");//音频格式
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // Every result, partial or final, is stored first, so the joined text includes the last
        // chunk.
        printResult(recognizerResult);
        if (isLast) {
            // Values are joined in the LinkedHashMap's insertion order, e.g. sn 1 "hello " then sn
            // 2 "world" gives "hello world".
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            String content = resultBuffer.toString();
            // An empty transcript leaves the text view, share parameters and right button
            // untouched.
            if (!TextUtils.isEmpty(content)){
                if (mTextContent != null)
                    mTextContent.setText(content);
                initShare(content);
                mNavigationBar .getRightButton().setEnabled(true);
            }
        }
    }

    private void initShare(String content) {
        // Sets up a text-only share whose text is the transcript, with title URL and image URL
        // pointing to the same address.
        ShareSDK.initSDK(this);
        //配置分享参数
        sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle("分享我的录音");
        sp.setText(content);
        sp.setImageUrl("http://cdn.example/512x512.png");
        sp.setTitleUrl("http://cdn.example/512x512.png");
    }

    @Override
    public void onError(SpeechError speechError) {
        // Any recognition error logs the code and description, tells the user and closes the
        // screen.
        int errorCode = speechError.getErrorCode();
        String errorDescription = speechError.getErrorDescription();
        Log.e("RecordText", "errorCode ====================" + errorCode);
        Log.e("RecordText", "errorDescription ====================" + errorDescription);
        ToastUtil.showToast(this, "语音转文本失败!");
        finish();
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    private void printResult(RecognizerResult results) {
        // The chunk's text comes from JsonParser, while sn is read separately from the same JSON
        // string; optString yields an empty string when sn is absent, and if parsing throws, sn
        // stays null and the text is stored under the null key, which LinkedHashMap allows.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的 sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
    }

    @Override
    public void onInit(int code) {
        // Parameters are set here, before any startListening can use them; on failure the screen
        // closes.
        if (code == ErrorCode.SUCCESS) {
            initRecognizer();
        } else {
            ToastUtil.showToast(this, "初始化失败!");
            closeProgressDialog();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The right button opens the popup with the current text; the platform buttons first check
        // that the client app is installed, and a missing client only shows a toast and leaves the
        // popup open.
        if (vId == R.id.right_button){
            showSharePopupWindow(getWindow().getDecorView(),mTextContent.getText().toString());
        }else if (vId == R.id.share_window_wechat){
            if (!Functions.checkWeiXinInstalled(this))
                ToastUtil.showToast(this,"未检测到手机微信客户端!");
            else{
                share(Wechat.NAME);
                // share has already dismissed the popup, whose dismiss listener also restores full
                // opacity.
                setBackgroundAlpha(1f);
            }
        }else if (vId == R.id.share_window_qq){
            if (!Functions.checkQQInstalled(this))
                ToastUtil.showToast(this,"未检测到手机QQ客户端!");
            else {
                share(QQ.NAME);
                setBackgroundAlpha(1f);
            }

        }else if (vId == R.id.share_window_cancle){
            mPop.dismiss();
            setBackgroundAlpha(1f);
        }
    }

    private void showSharePopupWindow(View view, String content) {
        View inflateView = View.inflate(this, R.layout.media_share_layout, null);
        // Each call inflates a fresh layout and PopupWindow spanning the full width at the bottom
        // of the decor view.
        mPop = new PopupWindow(inflateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup, which fires the dismiss listener below.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        mPop.setBackgroundDrawable(colorDrawable);
        mPop.setTouchable(true);
        mPop.setAnimationStyle(R.style.frame_animation_dialog);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        View dismissBg = inflateView.findViewById(R.id.pop_diss_bg);
        View weChat = inflateView.findViewById(R.id.share_window_wechat);
        View qq = inflateView.findViewById(R.id.share_window_qq);
        View cancel = inflateView.findViewById(R.id.share_window_cancle);
        dismissBg.setOnClickListener(this);
        weChat.setOnClickListener(this);
        qq.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Dims the activity window to half opacity while the popup is shown; the dismiss listener
        // sets it back to 1 however the popup closes.
        setBackgroundAlpha(0.5f);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0, fully transparent, to 1.0, opaque, and applies to the whole
        // activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void share(String name) {
        // Dismisses the popup before handing off to the platform; outcomes arrive in onComplete,
        // onError or onCancel, which only log.
        mPop.dismiss();
        Platform plat = ShareSDK.getPlatform(name);
        //设置事件监听,可以利用PlatformActionListener(平台操作监听器)获取分享回调
        plat.setPlatformActionListener(this);
        //分享
        plat.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.e("RecordText", "i ====================" + i);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.e("RecordText", "onError ====================");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e("RecordText", "onCancel ====================");
    }

    void systemShare(String content) {
        // Wraps an ACTION_SEND plain-text intent in a system chooser titled "分享", so the user
        // picks any app that accepts text.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        //添加分享内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent = Intent.createChooser(shareIntent, "分享");
        startActivity(shareIntent);
    }
}
