package com.mellanex.popstar.huawei.pps.component.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellanex.popstar.huawei.pps.PPSAdx;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.zplay.popstarjdb.huawei.R;

/**
 * Builds the views that show a native ad. Callers have already checked that the ad has images.
 */
public class NativeViewFactory {

    /**
     * A full-screen ad: title, first image and label, with a close button. Its root has the id
     * ad_root_layout. A click on the ad goes to onClicked; the close button takes the view out of
     * its parent and reports onDismiss.
     */
    public static View createInterstitialAdView(Activity activity, INativeAd nativeAd,
                                                final PPSAdx.INativeAdViewListener listener) {
        final View rootView = LayoutInflater.from(activity).inflate(R.layout.ad_native_interstitial, null);
        bind(rootView, nativeAd, listener);
        ((TextView) rootView.findViewById(R.id.ad_label_tv)).setText(nativeAd.getLabel());
        rootView.findViewById(R.id.ad_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                listener.onDismiss(rootView);
            }
        });
        return rootView;
    }

    /**
     * A small ad: the first image beside the title. listener may be null.
     */
    public static View createSmallImgAdView(Activity activity, INativeAd nativeAd,
                                            PPSAdx.INativeAdViewListener listener) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ad_native_small, null);
        bind(rootView, nativeAd, listener);
        return rootView;
    }

    /** Registers the ad on the layout's PPSNativeView and fills in the title and first image. */
    private static void bind(View rootView, INativeAd nativeAd,
                             final PPSAdx.INativeAdViewListener listener) {
        PPSNativeView nativeView = rootView.findViewById(R.id.ad_native_view);
        nativeView.register(nativeAd);
        ((TextView) rootView.findViewById(R.id.ad_title_tv)).setText(nativeAd.getTitle());
        UiHelper.loadImg(nativeAd.getImageInfos().get(0), rootView.findViewById(R.id.ad_img_iv));
        nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClicked(view);
                }
            }
        });
    }
}
