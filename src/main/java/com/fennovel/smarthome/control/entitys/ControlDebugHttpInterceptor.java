/*
 * Checks a raw JSON response string before it is analysed. A body with code 1004 shows a
 * token-expired toast and returns false. A body that does not parse, or whose code is not an int,
 * also returns false. Any other body returns true.
 */
package com.fennovel.smarthome.control.entitys;

import com.fennovel.smarthome.frame.common.ToastUtil;
import com.lanreto.frame.T;
import com.lanreto.frame.http.ABHttpAnalysisInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlDebugHttpInterceptor extends ABHttpAnalysisInterceptor {

    @Override
    public boolean BeforAnalysis(String jsonString) {
        try {
             JSONObject jsonObject = new JSONObject(jsonString);
             if (jsonObject.has("code")){
                 // getInt throws JSONException when "code" is not numeric, which lands in the
                 // catch below and returns false.
                 int code = jsonObject.getInt("code");
                 if (code == 1004){
                     ToastUtil.showToast(T.app(),"Token 已过期!!!");
                     return false;
                 }
             }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
