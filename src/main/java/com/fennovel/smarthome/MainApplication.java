/*
 * Sets up the app at process start, but only in the main process, which is the one whose name
 * equals the package name. There it initialises LeakCanary, iFlytek speech, skin switching, JPush
 * and a device identifier, then configures the HTTP layer with two base URLs and registers an
 * activity lifecycle handler. A static instance is kept for global access. The class also creates
 * the WeChat API lazily, and it restarts the app when the system language differs from the stored
 * one.
 */
package com.fennovel.smarthome;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.fennovel.smarthome.entity.HttpInterceptor;
import com.fennovel.smarthome.frame.common.AppLifecycleHandler;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.JimiIntercepter;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanreto.frame.T;
import com.lanreto.frame.http.TDefultOkhttpClient;

import java.util.Random;

import skin.support.SkinCompatManager;

public class MainApplication extends Application {
    /**
     * Set at the start of onCreate; initHttp reaches it through getInstance.
     */
    public static MainApplication mInstance;

    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        // Every process of the app runs onCreate. Comparing the process name with the package name
        // limits initialisation to the main process, and a null name skips it.
        String processName = Global.getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals(this.getPackageName());
            if (defaultProcess) {
                //app初始化
                initApplication();
                //http初始化
                initHttp();
                registerActivityLifecycleCallbacks(new AppLifecycleHandler());
            }

        }
    }


    public void initHttp() {
        // 项目全局开关
        T.Ext.setDebug(true);
        T.Ext.init(getInstance());
        
        TDefultOkhttpClient mTDefultOkhttpClient = new TDefultOkhttpClient(this);
        mTDefultOkhttpClient.setmConnectTimeout(30);
        mTDefultOkhttpClient.setmInterceptor(new JimiIntercepter(this));

        // Builds the global HTTP configuration with a primary and a second base URL, both using
        // the same dynamic path space, PackageModel as the default JSON type, and an analysis
        // interceptor.
        T.http().constructBuilder().client(mTDefultOkhttpClient)
                .addBaseUrl("http://app.example")
                .addDynamicBaseUrlSpace("/route/app")
                .addSecondBaseUrl("http://app-sat.example")
                .addSecondDynamicBaseUrlSpace("/route/app")
                .setDefultJsonType(PackageModel.class)
                .addHttpAnalysisInterceptor(new HttpInterceptor())
                .build();
    }

    public void initApplication() {
        // Returning here skips speech, skin, push and device-ID setup as well, not just
        // LeakCanary.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        // 初始化讯飞语音，设置应用appid
        SpeechUtility.createUtility(MainApplication.this, "appid=" + getString(R.string.frame_iflytek_speech_app_id));

        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .setSkinStatusBarColorEnable(true)                     // 开启状态栏换肤
                .setSkinWindowBackgroundEnable(true)                   // 开启windowBackground换肤
                .setSkinAllActivityEnable(false);                       // true:默认全局app开启换肤功能，false：需要到指定的activity

        JPushInterface.setDebugMode(true); 	// 设置开启日志
        JPushInterface.init(this);     		// 初始化 JPush

        // The return value is ignored; the call is made so that Global.mDeviceIMEI gets filled.
        getDeviceUUID();
    }

    /**
     * The API is created and registered on the first call, then reused on later calls.
     */
    public IWXAPI getApi() {
        if(api==null){
            api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    /**
     * 获取设备标识，保存到Global.mDeviceIMEI.
     */
    public String getDeviceUUID() {
        String strID = getAndroidId(this);
        Global.mDeviceIMEI = strID;
        return Global.mDeviceIMEI;
    }

    /**
     * 读取保存的15位标识，不存在时随机生成并保存.
     */
    private static String getAndroidId(Context context) {
        String strID = SharedPre.getInstance(context).getImei();
        // Any stored value whose length is not 15, including an empty one, is replaced. getImei
        // must return a non-null string. Each new digit is nextInt(8)+1, so it falls from 1 to 8;
        // draws of 0, 7 and 3 give the digits 1, 8 and 4. The new ID is saved, so later starts
        // reuse it.
        if (strID.length() != 15){
            Random rd = new Random();
            StringBuffer od = new StringBuffer();
            for (int i = 0; i < 15; i++) {
                int imei = rd.nextInt(8) + 1;
                od.append(imei);
            }
            SharedPre.getInstance(context).setImei(od.toString());
            Log.d("hdyip", "getAndroidId: " + od.toString());
            return od.toString();
        }else {
            Log.d("hdyip", "getAndroidId: " + strID);
            return strID;
        }
    }

    public void exit() {
        Global.exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only language codes are compared, so a change of country that keeps the same language
        // does not trigger a restart.
        if(!newConfig.locale.getLanguage().equals(SharedPre.getInstance(this).getLanguage())){
            SharedPre.getInstance(this).setLanguage(newConfig.locale.getLanguage());
            resartApp();
        }
    }

    /**
     * Calls Global.exit, opens the home screen as a new task, then ends the process with
     * System.exit(0), so the next launch starts a fresh process.
     */
    public void resartApp() {
        exit();
        Intent homejumpInent = new Intent(Intent.ACTION_MAIN);
        homejumpInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homejumpInent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homejumpInent);
        System.exit(0);//干掉进程
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate uses any
        // class inside them.
        MultiDex.install(base);
    }
}
