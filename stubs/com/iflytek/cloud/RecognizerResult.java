// Stand-in for iFlytek MSC's (com.iflytek.cloud) RecognizerResult: one result, as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
