/*
 * Fetches a recording into external storage, turns it into a "pcm_"-prefixed file through
 * AdpcmConvertUtils, and feeds that file to an iFlytek cloud SpeechRecognizer whose text is shown
 * in a TextView. As an AsyncTask it runs in a fixed order. onPreExecute creates and configures the
 * recognizer on the UI thread. doInBackground downloads and converts the file, posting status
 * indexes through publishProgress. onPostExecute opens a session and writes the whole file as one
 * audio buffer. The recognizer then calls back into this same object, and onResult gathers partial
 * results in mIatResults and shows the joined text when the last one arrives; execute expects the
 * file name first and the download URL second.
 */
package com.fennovel.smarthome.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.utils.AdpcmConvertUtils;
import com.fennovel.smarthome.frame.utils.CloseUtils;
import com.fennovel.smarthome.frame.utils.JsonParser;
import com.fennovel.smarthome.media.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFileConvertHelper extends AsyncTask<String, Integer, File> implements InitListener, RecognizerListener {

    /**
     * Base directory for both the downloaded recording and its converted copy; it is read once
     * when the task object is built.
     */
    private final String TARGET_FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 目标文件路径
     */
    private String mTargetFilePath;

    /**
     * 转换为pcm之后的文件路径
     */
    private String mOutPutFilePath;
    private final TextView mTvContent;
    private final Context mContext;
    private DownloadState mState;
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Holds each partial result's text keyed by its "sn" field, so later results with the same key
     * replace earlier ones. It is created as a LinkedHashMap in onPreExecute, which keeps segments
     * in arrival order for the final join.
     */
    private HashMap<String, String> mIatResults;
    /**
     * Indexed by the first value passed to publishProgress: 0 means the converted file is already
     * present, 2 reports download progress and 4 reports failure. onProgressUpdate appends the
     * second value and a percent sign when one is given.
     */
    private String[] status = {"已找到文件，正在准备解析...", "文件不存在,准备开始下载...", "下载中...进度：", "下载成功！正在准备解析文件...", "文件下载失败!"};

    public RecordFileConvertHelper(Context context, TextView tv) {
        super();
        mTvContent = tv;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //实例化语音识别器
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, this);
        //实例化HashMap，用于存储解析后的结果
        mIatResults = new LinkedHashMap<>();
        //配置识别参数
        initRecognizer();
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // A null result means the request failed, threw, or conversion produced nothing, so no
        // recognition session is opened.
        if (file == null) {
            ToastUtil.showToast(mContext, "获取文件失败");
            mTvContent.setText("获取文件失败");
        } else if (!this.isCancelled()) {
            //开始录音
            int code = mSpeechRecognizer.startListening(this);
            if (code != ErrorCode.SUCCESS) {
                mTvContent.setText("识别失败,错误码：" + code);
                Log.e("RecordConvert", "识别失败,错误码： ====================" + code);
            } else if (!this.isCancelled()) {
                byte[] bytes = readAudioFile(file);
                if (bytes != null) {
                    Log.e("RecordConvert", "开始音频流识别 ====================");
                    mTvContent.setText("开始识别...");
                    //写入音频流
                    mSpeechRecognizer.writeAudio(bytes, 0, bytes.length);
                    //停止录音
                    mSpeechRecognizer.stopListening();
                } else {
                    mTvContent.setText("文件读取失败...");
                    // Cancelling closes the session that startListening opened, so it does not
                    // wait for audio that will never be written.
                    mSpeechRecognizer.cancel();
                    Log.e("RecordConvert", "读取音频流失败 ====================");
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // With one value only the status text is shown. For example, publishProgress(2, 25) yields
        // status[2] followed by "25%".
        if (values.length <= 1) {
            mTvContent.setText(status[values[0]]);
        } else {
            mTvContent.setText(status[values[0]] + values[1] + "%");
        }
    }

    @Override
    protected void onCancelled(File file) {
        // AsyncTask's default onCancelled(Result) calls onCancelled(), so the recognizer teardown
        // below also runs on this path.
        super.onCancelled(file);
        //取消任务时删除目标文件
        FileUtils.deleteFile(file);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mSpeechRecognizer != null) {
            // Cancel stops any open session before destroy releases the recognizer.
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
    }

    @Override
    protected File doInBackground(String... strings) {
        String fileName = strings[0];
        mTargetFilePath = TARGET_FILE_DIR_PATH + File.separator + fileName;
        // The converted copy sits beside the download with a "pcm_" prefix, e.g. "a.wav" becomes
        // "pcm_a.wav". Its existence is what lets later runs skip the network.
        mOutPutFilePath = TARGET_FILE_DIR_PATH + File.separator + "pcm_" + fileName;
        return getConvertFile(mTargetFilePath, mOutPutFilePath, strings);
    }

    private File getConvertFile(String targetPath, String outputPath, String[] strings) {
        File dst = null;
        // An existing converted file is reused as is, without reading strings[1] or making a
        // request.
        if (FileUtils.isFileExists(outputPath)) {
            publishProgress(0);
            dst = new File(outputPath);
        } else {
            String url = strings[1];
            InputStream is = null;
            byte[] buf = new byte[1024];
            int len = -1;
            RandomAccessFile randomAccessFile = null;
            FileOutputStream fos = null;
            File file = new File(targetPath);
            try {
                OkHttpClient okHttpClient = getOkHttpClient();
                Request request = new Request
                        .Builder()
                        .url(url)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                // A failed or unsuccessful response falls through to index 4, leaving dst null.
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    long contentLength = body.contentLength();
                    // A local copy at least as long as the reported body is treated as complete:
                    // the body is not read and that copy is converted directly.
                    if (FileUtils.isFileExists(file) && file.length() >= contentLength) {
                        dst = AdpcmConvertUtils.getConvertFile(targetPath, outputPath);
                        return dst;
                    }

                    long total = 0;
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // The request asks for the whole body, so bytes already on disk are discarded
                    // and writing starts at the beginning of the file.
                    randomAccessFile.setLength(0);
                    randomAccessFile.seek(total);//从头写入
                    is = body.byteStream();
                    while ((len = is.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        total += len;
                        // For example, 512 bytes received of a 2048-byte body gives 512 * 100 /
                        // 2048 = 25. Multiplying before dividing keeps integer precision.
                        int progress = (int) (total * 100 / contentLength);
                        publishProgress(2, progress);
                    }
                    body.close();
                    // Conversion runs only after the whole body has been written, so
                    // AdpcmConvertUtils sees the full file.
                    dst = AdpcmConvertUtils.getConvertFile(targetPath, outputPath);
                } else {
                    publishProgress(4);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                publishProgress(4);
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(4);
            } finally {
                CloseUtils.closeIO(fos, is);
            }
        }
        return dst;
    }

    /**
     * 初始化识别引擎
     */
    private void initRecognizer() {
        //音频来源
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-2");
        //音频采样率
        mSpeechRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        //引擎类型
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        //设置语言
        mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        //设置语言区域
        mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        //设置音频格式
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        //音频来源设为-1，由writeAudio写入音频流
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
    }

    /**
     * InitListener实现--->语音识别监听
     * 识别引擎初始化回调
     */
    @Override
    public void onInit(int code) {
        // Only failures are reported; a successful init leaves the text view untouched.
        if (code != ErrorCode.SUCCESS) {
            Log.e("RecordConvert", "初始化失败，错误码： ====================" + code);
            mTvContent.setText("初始化失败，错误码： ====================" + code);
        }
    }

    /**
     * RecognizerListener实现--->语音识别监听
     * 音量变化回调函数
     */
    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {

    }

    /**
     * RecognizerListener实现--->语音识别监听
     * 开始说话回调函数
     */
    @Override
    public void onBeginOfSpeech() {
        Log.e("RecordConvert", "开始说话 ====================");
    }

    /**
     * RecognizerListener实现--->语音识别监听
     * 结束说话回调函数
     */
    @Override
    public void onEndOfSpeech() {
        Log.e("RecordConvert", "结束说话 ====================");
    }

    /**
     * RecognizerListener实现--->语音识别监听
     * 返回结果回调函数
     */
    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // The partial result is stored first, so the final segment is included in the join below.
        printResult(recognizerResult);
        if (isLast) {
            StringBuffer resultBuffer = new StringBuffer();
            // Iteration follows insertion order of the LinkedHashMap, which is the order results
            // arrived.
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            if (mTvContent != null) {
                mTvContent.setText("识别结果: " + resultBuffer.toString());
            }
        }
    }

    /**
     * RecognizerListener实现--->语音识别监听
     * 会话发生错误回调函数
     */
    @Override
    public void onError(SpeechError speechError) {
        Log.e("RecordConvert", "onError ====================" + speechError.getPlainDescription(true));
        mTvContent.setText("文件识别失败!"+"错误码:"+speechError.getPlainDescription(true));
    }

    /**
     * RecognizerListener实现--->语音识别监听
     */
    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    /**
     * 从文件中读取二进制流
     *
     * @param file 音频pcm文件
     */
    private byte[] readAudioFile(File file) {
        InputStream is;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[is.available()];
            // available() sizes the buffer to the whole file and a single read fills it. Any I/O
            // error returns null, which onPostExecute answers by cancelling the session.
            is.read(buffer);
            is.close();
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析返回结果
     *
     * @param results 结果
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the JSON cannot be parsed, sn stays null and the text is stored under a null key,
        // which LinkedHashMap accepts.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);
    }


    private OkHttpClient getOkHttpClient() {
        // Each download builds a new client with 5-second connect, write and read timeouts.
        return new OkHttpClient
                .Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
    }

    enum DownloadState {
        /**
         * 下载状态
         */
        SUCCESS, FAIL, CANCEL;
    }
}
