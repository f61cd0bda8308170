// Stand-in for iFlytek MSC's (com.iflytek.cloud) SpeechUtility: keeps the context and the "appid=..." params.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context;
        mParams = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(context, params);
        return sUtility;
    }
}
