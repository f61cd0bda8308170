/*
 * Inspects each response body before analysis. A JSON body whose code is 1004 logs the user out:
 * it clears auto-login and the stored token, opens the login screen and exits the application.
 */
package com.fennovel.smarthome.entity;

import android.content.Intent;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.activity.LoginActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.lanreto.frame.T;
import com.lanreto.frame.http.ABHttpAnalysisInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterceptor extends ABHttpAnalysisInterceptor {

    @Override
    public boolean BeforAnalysis(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("code") && jsonObject.getInt("code") == 1004){
                SharedPre.getInstance(T.app()).saveAutoLogin(false);
                SharedPre.getInstance(T.app()).saveToken("");
                Intent vIntent1 = new Intent(T.app(), LoginActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK makes the login screen the only activity in its task.
                vIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                vIntent1.addCategory(Intent.CATEGORY_HOME);
                T.app().startActivity(vIntent1);
                MainApplication.getInstance().exit();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
