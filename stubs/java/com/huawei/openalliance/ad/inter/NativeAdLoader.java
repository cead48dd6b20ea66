/*
 * Stand-in for the ads SDK's native ad loader (the SDK is not here). loadAds answers with one
 * native ad for each ad id that can be served, keyed by the id, or fails when none can.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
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
        final Map<String, List<INativeAd>> ads = new HashMap<>();
        int error = AdNetwork.ERROR_NO_AD_ID;
        for (String adId : adIds) {
            int check = AdNetwork.check(context, adId);
            if (check == 0 && maxCount > 0) {
                List<INativeAd> list = new ArrayList<>();
                list.add(new AdNetwork.NativeAd(adId));
                ads.put(adId, list);
            } else if (check != 0) {
                error = check;
            }
        }
        final int code = error;
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onAdFailed(code);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }
}
