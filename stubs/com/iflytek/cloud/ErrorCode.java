// Stand-in for iFlytek MSC's (com.iflytek.cloud) ErrorCode: the codes the recognizer stand-in gives.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_MATCH = 20005;
}
