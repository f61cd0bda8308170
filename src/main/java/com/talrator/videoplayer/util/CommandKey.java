/*
 * Holds shared constants only: the command strings sent to a device (stop, start, open or close
 * video, switch camera, heartbeat), a base API address, and the integer result codes that callers
 * compare responses against.
 */
package com.talrator.videoplayer.util;

public class CommandKey {

    public static final String STop_PLAY="stop";

    public static final String START_PLAY="start";

    public static final String OPEN_VIDEO_IMAGE="openvideo";

    public static final String CLOSE_VIDEO_IMAGE="closevideo";

    public static final String SWITCH_CAMERA="switchcamera";

    public static final String HEART_BEAT="heartbeat";

    public static final String API_HOST="http://api.vendor.example/srs-os/api";

    /**
     * Two values count as success, 0 and 255, while -1 marks a generic failure; the device codes
     * below all fall between 225 and 255.
     */
    public static final int CODE_SUCCESSFUL_OPERATION=0;

    public static final int CODE_SUCCESSFUL_EXECUTED=255;

    public static final int CODE_TIME_OUT=225;

    public static final int CODE_EXECUTED_INCORRECT=227;

    public static final int CODE_DEVICE_OFFLINE=228;

    public static final int CODE_NETWORK_ERROR=229;

    public static final int CODE_DATA_ERROR=240;

    public static final int CODE_NOT_SUPPORT=243;

    public static final int CODE_DEVICE_BUSY=252;

    public static final int CODE_DEVICE_INTERRUPTED=238;

    public static final int CODE_OPERATION_FAILED=-1;

    // APPKEY 不存在
    public static final  int CODE_APPKEY_NOT_EXIST = 12001;

   // APPKEY 与 UUID 不匹配
    public static final  int CODE_APPKEY_AND_UUID_NOT_MATCH = 12002;

   // UUID 不存在
    public static final  int CODE_UUID_NOT_EXIST = 12003;

    /**
     * Parameter errors use the 11000 range, apart from the 12000-range key and identifier errors
     * above.
     */
    public static final  int CODE_PARAMETER_ERROR = 11003;
}
