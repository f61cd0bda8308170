package com.fennovel.smarthome;

/**
 * Holds the custom permission name used for push messages.
 */
public final class Manifest {
    public static final class permission {
	public static final String JPUSH_MESSAGE="com.fennovel.smarthome.permission.JPUSH_MESSAGE";
    }
}
