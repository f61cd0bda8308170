package com.fennovel.smarthome.media.utils;

import android.os.AsyncTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

/**
 * 同步设备媒体：连上设备的 WiFi 热点，再登录设备上的 FTP 服务（匿名），连接交给 TasksManger 共用。
 * destroy 模式下只断开 setClient 给的连接。
 */
public class MediaSyncHelper extends AsyncTask<WifiUtils, Void, FTPClient> {
    private MediaSyncStateListener mListener;
    private boolean isDestroyTask = false;
    private FTPClient mClient;
    private String mError;

    public interface MediaSyncStateListener {
        void onMediaSyncStart();

        void onMediaSyncError(String errorMessage);

        void onMediaSyncComplete(FTPClient client);
    }

    public void setSyncStateListener(MediaSyncStateListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    public void setDestroyTask(boolean destroyTask) {
        isDestroyTask = destroyTask;
    }

    public void setClient(FTPClient client) {
        mClient = client;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null && !isDestroyTask) {
            mListener.onMediaSyncStart();
        }
    }

    @Override
    protected FTPClient doInBackground(WifiUtils... wifiUtils) {
        try {
            if (!isDestroyTask) {
                if (!wifiUtils[0].connectTargetWifi()) {
                    mError = "wifi";
                    return null;
                }
                mClient = new FTPClient();
                mClient.setConnectTimeout(10000);
                mClient.connect(System.getProperty("media.ftp.host", wifiUtils[0].getGatewayIp()));
                if (!mClient.login("anonymous", "")) {
                    mError = mClient.getReplyString();
                    mClient.disconnect();
                    return null;
                }
                mClient.enterLocalPassiveMode();
                mClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
            if (!isDestroyTask) {
                TasksManger.getInstance().mClient = mClient;
                return mClient;
            }
            if (mClient != null && mClient.isConnected()) {
                mClient.disconnect();
            }
        } catch (IOException | InterruptedException e) {
            mError = String.valueOf(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(FTPClient client) {
        if (mListener == null) {
            return;
        }
        if (client != null) {
            mListener.onMediaSyncComplete(client);
        } else {
            mListener.onMediaSyncError(mError);
        }
    }
}
