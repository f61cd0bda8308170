package com.fennovel.smarthome.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic 引擎在本应用中的运行环境
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}
