/*
 * Stand-in for the ads SDK's splash view (the SDK is not here): a FrameLayout that shows the
 * slogan while the ad loads, then the ad, and reports dismissal after the slogan time.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.AdNetwork;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends FrameLayout {

    private AdSlotParam adSlotParam;
    private int sloganResId;
    private View logo;
    private int logoMode;
    private AdListener listener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setSloganResId(int resId) {
        sloganResId = resId;
    }

    /** The app's logo, which stays on screen below the ad. */
    public void setLogo(View logo, int mode) {
        // The stub only keeps the logo and its mode. loadAd never adds the logo to the view,
        // unlike the SDK, which shows it below the ad.
        this.logo = logo;
        logoMode = mode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        removeAllViews();
        if (sloganResId != 0) {
            ImageView slogan = new ImageView(getContext());
            slogan.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slogan.setImageResource(sloganResId);
            addView(slogan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        String adId = null;
        if (adSlotParam != null) {
            for (String id : adSlotParam.getAdIds()) {
                if (!TextUtils.isEmpty(id)) {
                    adId = id;
                    break;
                }
            }
        }
        final String servedId = adId;
        final int error = AdNetwork.check(getContext(), adId);
        final long sloganTime = HiAdSplash.getInstance(getContext()).getSloganDefTime();
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(error);
                    }
                    return;
                }
                // The stub shows the served ad as its title in a text view, where the SDK shows
                // the ad's image or video.
                TextView ad = new TextView(getContext());
                ad.setText(new AdNetwork.NativeAd(servedId).getTitle());
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.BLACK);
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.onAdLoaded();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                }, sloganTime);
            }
        });
    }
}
