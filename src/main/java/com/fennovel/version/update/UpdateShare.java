/*
 * Keeps one integer version code in a SharedPreferences file through a lazily created singleton
 * whose preferences come from the first Context passed to getInstance.
 */
package com.fennovel.version.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateShare {

    private static SharedPreferences sShare;
    public static UpdateShare sUpdateShare;
    public static final String UPDATE_SHARE_FILE = "update_shared_file";
    private static final String VERSION_CODE = "version_code";

    private UpdateShare(){

    }

    public static UpdateShare getInstance(Context ctx){
        if (sShare == null)
            sShare = ctx.getSharedPreferences(UPDATE_SHARE_FILE, Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        if(sUpdateShare == null)
            sUpdateShare = new UpdateShare();
        return sUpdateShare;
    }

    public  void saveVersionCode(int ver){
        // commit writes synchronously.
        sShare.edit().putInt(VERSION_CODE, ver).commit();
    }

    public int getVersionCode(){
        // Returns 1 when no code has been saved.
        return sShare.getInt(VERSION_CODE, 1);
    }

}
