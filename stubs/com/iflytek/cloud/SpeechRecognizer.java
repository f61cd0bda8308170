// Stand-in for iFlytek MSC's (com.iflytek.cloud) SpeechRecognizer, the cloud dictation engine,
// which no registry serves. It takes the audio written to it (16-bit PCM) but has no speech engine
// behind it: silence gets an empty final result, any sound the "no match" error. It never makes up
// text. Events come on the main thread, as the SDK's do.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class SpeechRecognizer {
    /** Peak sample level (of 32767) below which the audio counts as silence. */
    private static final int SILENCE = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;
    private ByteArrayOutputStream mAudio;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudio = new ByteArrayOutputStream();
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (mAudio != null) {
            mAudio.write(data, offset, length);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        if (listener == null) {
            return;
        }
        byte[] pcm = mAudio.toByteArray();
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i] & 0xff | pcm[i + 1] << 8)));
        }
        final boolean silent = peak < SILENCE;
        mListener = null;
        mHandler.post(() -> {
            if (silent) {
                listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
            } else {
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_MATCH, "无匹配结果"));
            }
        });
    }

    public void cancel() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
