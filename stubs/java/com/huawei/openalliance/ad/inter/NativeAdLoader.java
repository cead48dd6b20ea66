/*
 * Stand-in for the ads SDK's native ad loader (the SDK is not here). loadAds answers with one
 * native ad for each ad id that can be served, keyed by the id, or fails when none can.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    private final Context context;
    private final String[] adIds;
    private NativeAdListener listener;
    private boolean directReturnVideoAd;

    public NativeAdLoader(Context context, String[] adIds) {
        this.context = context;
        this.adIds = adIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** The stand-in serves image ads only, so this is just kept. */
    public void enableDirectReturnVideoAd(boolean enable) {
        directReturnVideoAd = enable;
    }

    public void loadAds(int maxCount, boolean isPreload) {
        AdNetwork.load(context, adIds, maxCount, AdNetwork.NativeAd::new, new AdNetwork.Answer<INativeAd>() {
            @Override
            public void loaded(Map<String, List<INativeAd>> ads) {
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                }
            }

            @Override
            public void failed(int code) {
                if (listener != null) {
                    listener.onAdFailed(code);
                }
            }
        });
    }
}
