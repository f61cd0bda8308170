/*
 * Handles the system's download-complete broadcast by looking up the finished download by id in
 * DownloadManager and acting only on a successful status. When Global.isAutoUpdate is set, it
 * shows a toast and forwards the file's local URI in an ordered broadcast under ACTION_BROADCAST
 * and INITEN_KEY. Otherwise it starts the package installer on the file, using a FileProvider
 * content URI on Android N and later.
 */
package com.fennovel.version.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    public static final String ACTION_BROADCAST = "android.broadcast.Action.APK_DOWNLOAD_SUCCESSFUL";
    public static final String INITEN_KEY = "apk_uri";

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        // The id is read before the action check, and -1 is used when the extra is absent.
        long vIntentLongExtra = pIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(pIntent.getAction())) {
            checkStatus(pContext, vIntentLongExtra);
        }
    }

    private void checkStatus(Context pContext, Long pCompleteDownloadId) {
        DownloadManager mManager = (DownloadManager) pContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query vQuery = new DownloadManager.Query();
        //在广播中取出下载任务的id
        vQuery.setFilterById(pCompleteDownloadId);
        Cursor vCursor = mManager.query(vQuery);
        // If no row matches the id, nothing happens apart from closing the cursor.
        if (vCursor.moveToFirst()) {
            int vStatus = vCursor.getInt(vCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String vLocal = vCursor.getString(vCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Statuses other than success, such as failed or paused, fall out of the switch with
            // no action.
            switch (vStatus) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (Global.isAutoUpdate) {
                        Toast.makeText(pContext, R.string.download_finish, Toast.LENGTH_SHORT).show();
                        //向特定频道发广播
                        Intent intent = new Intent();
                        intent.setAction(ACTION_BROADCAST);
                        intent.putExtra(INITEN_KEY, vLocal);
                        // The broadcast is ordered with no permission, so receivers get it one at
                        // a time in priority order.
                        pContext.sendOrderedBroadcast(intent, null);
                    } else {
                        String vApkFilePath = vLocal.replace("file://", "");
                        installApk(pContext, vApkFilePath);
                    }
                    break;
            }
        }
        vCursor.close();
    }

    private void installApk(Context pContext, String pFile) {
            Log.d("hdyip", "installApk:DownLoadCom " + pFile);
        File vApkFile = new File(pFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A new task flag is required because the receiver starts an activity from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(pContext, "com.fennovel.smarthome.fileprovider", vApkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(vApkFile), "application/vnd.android.package-archive");
        }
        pContext.startActivity(intent);
    }
}
