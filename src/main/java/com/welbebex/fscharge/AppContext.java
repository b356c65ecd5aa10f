/*
 * Application subclass that stores itself in a static field when created, starts Bugly crash
 * reporting and initializes the MyPrefs preferences wrapper. Other code can then reach the
 * application object and preferences without passing a Context around.
 */
package com.welbebex.fscharge;

import android.app.Application;

import com.welbebex.fscharge.util.MyPrefs;
import com.tencent.bugly.crashreport.CrashReport;

public class AppContext extends Application {
    public static String videoCachePath;
    protected long mExitTime;
    private static AppContext instance;
    /**
     * Returns null until onCreate has run, because instance is only assigned there.
     */
    public static AppContext getApplication() {
        return instance;
    }
    public AppContext() {
        mExitTime = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        initBugly();
        MyPrefs.getInstance().initSharedPreferences(this);
        instance = this;
    }

    /**
     * 初始化腾讯bugly
     */
    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
