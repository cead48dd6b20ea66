/*
 * Stand-in for the ads SDK's reward (video) ad loader (the SDK is not here). loadAds answers with
 * one reward ad for each ad id that can be served, keyed by the id, or fails when none can.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {

    private final Context context;
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.context = context;
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int maxCount, boolean isPreload) {
        final Map<String, List<IRewardAd>> ads = new HashMap<>();
        int error = AdNetwork.ERROR_NO_AD_ID;
        for (String adId : adIds) {
            int check = AdNetwork.check(context, adId);
            if (check == 0 && maxCount > 0) {
                List<IRewardAd> list = new ArrayList<>();
                list.add(new AdNetwork.RewardAd(adId));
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
