// Stand-in for skin-support's (skin.support) SkinCompatManager: no skin switching; it keeps the application and the settings.
package skin.support;

import android.app.Application;

public class SkinCompatManager {
    private static SkinCompatManager sInstance;
    private final Application mApplication;
    private boolean mSkinStatusBarColorEnable;
    private boolean mSkinWindowBackgroundEnable;
    private boolean mSkinAllActivityEnable;

    private SkinCompatManager(Application application) {
        mApplication = application;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        sInstance = new SkinCompatManager(application);
        return sInstance;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mSkinAllActivityEnable = enable;
        return this;
    }
}
