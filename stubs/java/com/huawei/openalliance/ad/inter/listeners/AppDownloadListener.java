/*
 * Stand-in for the ads SDK's listener to apps downloaded from ads (the SDK is not here).
 */
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;

public interface AppDownloadListener {
    void onStatusChanged(AppStatus status, AppInfo appInfo);

    void onAppOpen(AppInfo appInfo);

    void onAppOpen(String packageName);

    void onUserCancel(AppInfo appInfo);

    void onDownloadProgress(AppInfo appInfo, int progress);
}
