/*
 * Stand-in for the ads SDK's reward (video) ad loader (the SDK is not here). loadAds answers with
 * one reward ad for each ad id that can be served, keyed by the id, or fails when none can.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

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
        AdNetwork.load(context, adIds, maxCount, AdNetwork.RewardAd::new, new AdNetwork.Answer<IRewardAd>() {
            @Override
            public void loaded(Map<String, List<IRewardAd>> ads) {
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
