/*
 * Stand-in for the ads SDK's banner view (the SDK is not here). loadAd fetches one banner for the
 * ad id and shows its title in the view.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.AdNetwork;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout {

    private String adId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerAdListener listener;
    private long refreshSeconds;

    public PPSBannerView(Context context) {
        super(context);
    }

    /** The stand-in serves one banner per load and does not rotate it, so this is just kept. */
    public void setBannerRefresh(long seconds) {
        refreshSeconds = seconds;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final int error = AdNetwork.check(getContext(), adId);
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    float density = getResources().getDisplayMetrics().density;
                    TextView title = new TextView(getContext());
                    title.setText(new AdNetwork.NativeAd(adId).getTitle());
                    title.setGravity(Gravity.CENTER);
                    title.setBackgroundColor(Color.LTGRAY);
                    title.setTextColor(Color.BLACK);
                    removeAllViews();
                    addView(title, new LayoutParams((int) (bannerSize.getWidth() * density),
                            (int) (bannerSize.getHeight() * density), Gravity.CENTER));
                }
                if (listener == null) {
                    return;
                }
                if (error == 0) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }
}
