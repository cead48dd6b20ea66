/*
 * Stand-in for the ads SDK's entry point (the SDK is not here). It keeps the app's settings; the
 * stand-in serves no downloadable apps, so the download listener is only kept.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.AppDownloadListener;

public class HiAd {

    private static HiAd instance;

    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;
    private AppDownloadListener appDownloadListener;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean enable, int level) {
        logEnabled = enable;
        logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    public void setAppDownloadListener(AppDownloadListener listener) {
        appDownloadListener = listener;
    }
}
