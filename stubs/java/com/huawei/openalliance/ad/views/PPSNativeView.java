/*
 * Stand-in for the ads SDK's native ad view (the SDK is not here): a FrameLayout that holds the
 * views of a registered native ad. A click on it is a click on the ad.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class PPSNativeView extends FrameLayout {

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    /** Told when the ad's app download changes state; the stand-in serves no app ads. */
    public interface OnNativeAdStatusChangedListener {
        void onStatusChanged();
    }

    private INativeAd nativeAd;
    private OnNativeAdClickListener clickListener;
    private OnNativeAdStatusChangedListener statusChangedListener;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    public void setOnNativeAdStatusChangedListener(OnNativeAdStatusChangedListener listener) {
        statusChangedListener = listener;
    }
}
