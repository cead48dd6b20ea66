/*
 * Shows a native ad as a fallback splash and then opens the game activity popStarA. onCreate makes
 * the window full screen, hides the ad view, requests ads for one slot and schedules a 3-second
 * reveal of that view. The load listener checks the result map and the slot's first ad, binds it
 * to the view and starts a countdown on the skip label. Every failure path, the skip label, the
 * countdown's end and a return after an ad click all go through goNext.
 */
package com.mellanex.popstar.huawei.pps.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellanex.popstar.huawei.pps.component.util.UiHelper;
import com.mellanex.popstar.popStarA;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.zplay.popstarjdb.huawei.R;

import java.util.List;
import java.util.Map;

public class NativeSplashActivity extends Activity {
    private static final String TAG = "PPSAdxNativeSplash";

    private Handler mHandler;
    /**
     * Set by the first loadAd call, so any later call returns without sending a second request.
     */
    boolean isLoaded = false;

    private String curNativeAdId; // 当前显示的native广告的id
    private INativeAd nativeAd;

    private View adView;

    private TextView BtnClose;

    /**
     * Set on the first ad click; onResume then leaves for the game, since the cancelled countdown
     * no longer can.
     */
    private boolean isNativeAdClicked = false;

    /**
     * Each tick rewrites the skip label with the seconds left, and reaching zero calls goNext, so
     * a bound ad that is never clicked ends the splash by itself.
     */
    private CountDownTimer mAdTimer = new CountDownTimer(5000, 1000) {//参数一：倒计时时长（毫秒），参数二：倒计时的间隔（毫秒）
        @Override
        public void onTick(long millisUntilFinished) {
            log("CountDownTimer:onTick="+millisUntilFinished);
            // Rounds to the nearest second instead of truncating: a tick at 4998 ms gives (4998 +
            // 500) / 1000 = 5, so the label reads 跳过5 rather than 跳过4.
            long second = (millisUntilFinished + 500) / 1000;
            BtnClose.setText("跳过"+second);
        }

        @Override
        public void onFinish() {
            log("CountDownTimer:onFinish=");
            BtnClose.setText(" 跳过 ");
            goNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_native_splash);
        adView = findViewById(R.id.native_splash_ad_view);
        adView.setVisibility(View.INVISIBLE);
        BtnClose = findViewById(R.id.unlike_iv);
        BtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });
        curNativeAdId ="YOUR_NATIVE_AD_ID";
        loadAd();
        mHandler = new Handler();
        // The runnable stays queued even after goNext has finished this activity, which is why it
        // checks the finishing and destroyed states before touching any view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //show view 3 seconds later no matter there is a ad loaded or not
                if (!isFinishing() && !isDestroyed() && adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                    BtnClose.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    private void loadAd() {
        log("SplashAd loadAd");
        if (isLoaded)
            return;

        isLoaded = true;

        HiAd.getInstance(this).enableUserInfo(true);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this, new String[]{curNativeAdId});
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
                // checkAdMap fails when the activity is already going away or the map is null or
                // empty; goNext then returns early in the first case and opens the game in the
                // second.
                if (!checkAdMap(ads)) {
                    log("NativeAdListener.onAdsLoaded, ad.size:" + (ads == null ? null : ads.size()));
                    goNext();
                    return;
                }
                Log.i(TAG, "onAdsLoaded");
                // The map may have no entry for this slot id; addNativeAdView rejects a null list
                // like an empty one, and any rejection moves on to the game.
                if (!addNativeAdView(ads.get(curNativeAdId))){
                    goNext();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.w(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
                goNext();
            }
        });
        nativeAdLoader.loadAds(4, false);
    }

    /**
     * Returns false when the activity is destroyed or finishing, or when the map is null or empty;
     * true only means the map has some entry, not that this slot has a usable ad.
     */
    private boolean checkAdMap(Map<String, List<INativeAd>> ads) {
        if (isDestroyed() || isFinishing()) {
            Log.w(TAG, "checkAdMap failed, activity.isDestoryed:" + isDestroyed()
                    + ", activity.isFinishing:" + isFinishing());
            return false;
        }
        if (ads == null || ads.isEmpty()) {
            Log.w(TAG, "checkAdMap failed, ad.size:" + (ads == null ? null : ads.size()));
            return false;
        }
        return true;
    }

    /**
     * Binds the first ad of the list and starts the countdown, returning true only then; every
     * rejection returns false so the caller opens the game.
     */
    private boolean addNativeAdView(List<INativeAd> nativeAdList) {
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            Log.d(TAG, "addNativeAdView, nativeAdList is empty");
            return false;
        }
        nativeAd = nativeAdList.get(0);
        Log.d(TAG, "addNativeAdView, ad.id:" + curNativeAdId
                + ", ad.size:" + (nativeAdList == null ? 0 : nativeAdList.size()));
        // Rejects an ad that is null, has no image infos, is expired or is not valid, so
        // createBigImgAdView always finds a first image.
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty() || nativeAd.isExpired() || !nativeAd.isValid()) {
            return false;
        }
        // Only creative types 103 and 3 are displayed; any other type returns false and the view
        // is not made visible here.
        if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            // show the ad view now that a usable ad has been loaded
            adView.setVisibility(View.VISIBLE);
            View boundView = createBigImgAdView(nativeAd);
            if (boundView != null) {
                mAdTimer.start();
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the layout's ad view, the same view onCreate stored as adView, with the ad's title,
     * label and first image, and routes its clicks to onNativeAdClicked.
     */
    public View createBigImgAdView(INativeAd nativeAd) {
        PPSNativeView nativeAdView = findViewById(R.id.native_splash_ad_view);
        nativeAdView.register(nativeAd);
        TextView appName = findViewById(R.id.ad_title_tv);
        ImageView imageView = findViewById(R.id.ad_img_iv);
        TextView privacyLinkView = findViewById(R.id.ad_label_tv);

        appName.setText(nativeAd.getTitle());
        privacyLinkView.setText(nativeAd.getLabel());

        nativeAdView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View ad) {
                onNativeAdClicked(ad);
            }
        });

        nativeAdView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                log("onStatusChanged");
            }
        });

        UiHelper.loadImg(nativeAd.getImageInfos().get(0), imageView);

        return nativeAdView;
    }

    /**
     * Acts on the first click only: it stops the countdown so the timer cannot open the game after
     * the click and resets the label, leaving the next onResume to call goNext.
     */
    private void onNativeAdClicked(View view) {
        log("onNativeAdClicked");
        if (isNativeAdClicked) {
            return;
        }
        mAdTimer.cancel();
        BtnClose.setText(" 跳过 ");
        isNativeAdClicked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
        if (isNativeAdClicked) {
            goNext();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would open the game after the user has left.
        mAdTimer.cancel();
        super.onDestroy();
    }

    private boolean isGoNext = false;

    /**
     * Runs at most once, because the countdown, the skip button, a load failure and a resume after
     * a click can all call it. A late call after the user has left this screen opens nothing.
     */
    private void goNext() {
        log("goNext:" + isGoNext);
        if (isGoNext || isFinishing() || isDestroyed()) {
            return;
        }

        isGoNext = true;

        mAdTimer.cancel();

        startActivity(new Intent(this, popStarA.class));
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // here.
        finish();
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }
}
