package com.fennovel.smarthome;

/**
 * Holds the custom permission names: push messages, and the downloaded-update broadcast.
 */
public final class Manifest {
    public static final class permission {
	public static final String JPUSH_MESSAGE="com.fennovel.smarthome.permission.JPUSH_MESSAGE";
	public static final String APK_DOWNLOAD="com.fennovel.smarthome.permission.APK_DOWNLOAD";
    }
}
