/*
 * Turns a response code into a user message. -1 means system busy, and other codes look up a
 * string resource named frame_code_ plus the code, such as frame_code_1002.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.content.res.Resources;

import com.fennovel.smarthome.frame.R;

public class RetCode {

    public static String getCodeMsg(Context context, int responseCode) {
        String msg = context.getString(R.string.frame_operation_failed);
        if (responseCode == -1) {
            msg = context.getResources().getString(R.string.frame_system_busy);
        } else {
            try {

                int id = context.getResources().getIdentifier("frame_code_" + responseCode, "string",
                        context.getPackageName());
                // An unknown name yields id 0, so getString throws NotFoundException and the
                // default failed message stays.
                msg = context.getString(id);
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return msg;
    }

}
