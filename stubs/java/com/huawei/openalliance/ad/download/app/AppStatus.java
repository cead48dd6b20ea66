/*
 * Stand-in for the ads SDK's states of an app downloaded from an ad (the SDK is not here).
 */
package com.huawei.openalliance.ad.download.app;

public enum AppStatus {
    INSTALLING,
    INSTALLED
}
