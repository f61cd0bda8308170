package com.fennovel.smarthome.media.utils;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs one file job of MediaHelper on its own thread and sends the job's result code to the
 * handler.
 */
public class MediaHelperRunnable implements Runnable {
    private final Handler mHandler;
    private Callable<Integer> mWork;

    public MediaHelperRunnable(Handler handler) {
        mHandler = handler;
    }

    void start(Callable<Integer> work) {
        mWork = work;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            mHandler.sendEmptyMessage(mWork.call());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
