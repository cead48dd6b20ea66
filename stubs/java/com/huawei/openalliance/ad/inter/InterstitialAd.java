/*
 * Stand-in for the ads SDK's interstitial ad (the SDK is not here). loadAd fetches one ad for the
 * ad id; it stays loaded until show.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

/**
 * Loading only checks the ad id and the network, and showing only logs, unlike the SDK, which
 * fetches an ad and displays it.
 */
public class InterstitialAd {

    private final Context context;
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = false;
        final int error = AdNetwork.check(context, adId);
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                loaded = error == 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(AdNetwork.TAG, "InterstitialAd show " + adId);
    }
}
