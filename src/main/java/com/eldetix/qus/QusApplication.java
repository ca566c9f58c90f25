package com.eldetix.qus;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.imagecache.ImageCacheManager;
import com.eldetix.qus.network.managers.RequestManager;

/**
 * Application instance shared by the managers. It holds the version sent to the Qus server, a
 * main-thread handler, and whether any activity of the app is currently visible.
 */
public class QusApplication extends Application {

    private static QusApplication sInstance;

    /**
     * versionName, shown on the account screen.
     */
    public String mAppVersion;

    /**
     * versionCode as text, sent to the Qus server as "key.3=" + mAppBuild.
     */
    public String mAppBuild;

    private Handler mHandler;

    /**
     * Activities between onStart and onStop. Zero means the app is in the background.
     */
    private int mStartedActivities;

    public static QusApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mAppVersion = packageInfo.versionName;
            mAppBuild = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().info("Package info not found", e);
        }

        mHandler = new Handler(Looper.getMainLooper());

        ImageCacheManager.getInstance();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
                // The music service listens for 7006 to switch a playing video track to audio
                // once no screen is visible.
                if (mStartedActivities == 0) {
                    RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.APPLICATION_EXITED);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public boolean isInBackground() {
        return mStartedActivities == 0;
    }
}
