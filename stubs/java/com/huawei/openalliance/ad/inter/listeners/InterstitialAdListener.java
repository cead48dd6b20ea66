/*
 * Stand-in for the ads SDK's interstitial listener (the SDK is not here).
 */
package com.huawei.openalliance.ad.inter.listeners;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);
}
