package com.fennovel.smarthome.media.utils;

import android.os.Bundle;

/**
 * Callback pair for the outcome of a wifi connection attempt.
 */
public interface WifiCallBack
{
    /**
     * 连接wifi成功
     *
     */
    void connectSucc(Bundle bundle);

    /**
     * Gives no reason; callers only learn that the connection failed.
     */
    void connectFail();
}
