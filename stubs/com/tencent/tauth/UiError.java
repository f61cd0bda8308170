// Stand-in for the QQ open SDK's (open_sdk jar) UiError: a failed request.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
