/*
 * Stand-in for the ads SDK's ad network (the SDK and its servers are not here). This is the
 * stand-in's own plumbing, shared by its loaders and views: it decides whether an ad id can be
 * served, builds the one ad it serves for an id, and answers on the main looper.
 */
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class AdNetwork {

    public static final String TAG = "HiAd";

    /** The load named no ad id. */
    public static final int ERROR_NO_AD_ID = 1;
    /** The device has no network connection. */
    public static final int ERROR_NO_NETWORK = 2;
    /** The ad was already shown or has expired. */
    public static final int ERROR_AD_USED = 3;

    /** An ad stays unexpired for an hour after it is served. */
    private static final long AD_LIFETIME = 60 * 60 * 1000L;

    private static long latency = 0;

    private AdNetwork() {
    }

    /** How long the network takes to answer, in ms (0 by default). Only tests change it. */
    public static void setLatency(long millis) {
        latency = millis;
    }

    /** 0 when the ad id can be served now, otherwise the error code of the failed load. */
    public static int check(Context context, String adId) {
        if (TextUtils.isEmpty(adId)) {
            return ERROR_NO_AD_ID;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ERROR_NO_NETWORK;
        }
        return 0;
    }

    /** What a loader hands its listener: the ads keyed by id, or the error of a load that found none. */
    public interface Answer<T> {
        void loaded(Map<String, List<T>> ads);

        void failed(int code);
    }

    /**
     * Serves one ad (made by make) for each ad id that can be served now, and answers on the main
     * looper with the ads keyed by id, or with the error when none could be served.
     */
    public static <T> void load(Context context, String[] adIds, int maxCount,
                                Function<String, T> make, final Answer<T> answer) {
        final Map<String, List<T>> ads = new HashMap<>();
        int error = ERROR_NO_AD_ID;
        for (String adId : adIds) {
            int check = check(context, adId);
            if (check == 0 && maxCount > 0) {
                List<T> list = new ArrayList<>();
                list.add(make.apply(adId));
                ads.put(adId, list);
            } else if (check != 0) {
                error = check;
            }
        }
        final int code = error;
        answer(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    answer.failed(code);
                } else {
                    answer.loaded(ads);
                }
            }
        });
    }

    /** Delivers an answer on the main looper, after the network's latency. */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, latency);
    }

    /** The one native ad served for an ad id: an image ad whose texts come from the id. */
    public static class NativeAd implements INativeAd {
        private final String adId;
        private final long expireTime = System.currentTimeMillis() + AD_LIFETIME;
        private final List<ImageInfo> imageInfos = new ArrayList<>();

        public NativeAd(String adId) {
            this.adId = adId;
            // The .invalid domain never resolves, so loading the image fails at once, offline.
            imageInfos.add(new ImageInfo("https://img.ads.invalid/" + Uri.encode(adId) + ".png"));
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return imageInfos;
        }

        @Override
        public int getCreativeType() {
            return 3; // a big image with a title
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() > expireTime;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public String getTitle() {
            return "Ad " + adId;
        }

        @Override
        public String getLabel() {
            return "Sponsored by " + adId;
        }
    }

    /** The one reward ad served for an ad id. It can be shown once, before it expires. */
    public static class RewardAd implements IRewardAd {
        private final String adId;
        private final long expireTime = System.currentTimeMillis() + AD_LIFETIME;
        private boolean shown = false;
        private boolean mute = false;

        public RewardAd(String adId) {
            this.adId = adId;
        }

        @Override
        public boolean isValid() {
            return !shown;
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() > expireTime;
        }

        @Override
        public void setMute(boolean mute) {
            this.mute = mute;
        }

        /** Plays the video through: shown, completed, rewarded, closed. */
        @Override
        public void show(Activity activity, final IRewardAdStatusListener listener) {
            final boolean usable = isValid() && !isExpired();
            shown = true;
            Log.i(TAG, "RewardAd show " + adId + " mute=" + mute + " usable=" + usable);
            answer(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (!usable) {
                        listener.onAdError(ERROR_AD_USED, 0);
                        return;
                    }
                    listener.onAdShown();
                    listener.onAdCompleted();
                    listener.onRewarded();
                    listener.onAdClosed();
                }
            });
        }
    }
}
