/*
 * Runs the Huawei PPS ads for the game through static state: a bottom banner, rewarded video, a
 * full-screen interstitial with a native-image fallback, and a small native ad placed by
 * coordinates. onInit should run first: it stores the activity, registers the download listener,
 * starts the first video load, measures the screen that loadNativeAd scales against, and preloads
 * the interstitial. Listeners and public entry points share the static fields. Reward and
 * interstitial outcomes go to ZplayJNI.sendMessage as 823 and 825. A shown native interstitial
 * hides the small native ad, and its dismissal shows that ad again.
 */
package com.mellanex.popstar.huawei.pps;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mellanex.popstar.DeviceInfo;
import com.mellanex.popstar.Helper;
import com.mellanex.popstar.huawei.HiAdRepoter;
import com.mellanex.popstar.huawei.pps.component.util.NativeViewFactory;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.AppDownloadListener;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.zplay.iap.ZplayJNI;
import com.zplay.popstarjdb.huawei.R;

import java.util.List;
import java.util.Map;

public class PPSAdx {

    private static final String TAG = "PPSAdx";

    /**
     * Minimum gap in milliseconds between accepted ShowVideo calls, enforced by isFastClicked.
     */
    private static final long CLICK_INTERVAL = 1000L;

    /** 定义内部接口 */
    public interface INativeAdViewListener {
        void onClicked(View view);
        void onDismiss(View view);
    }

    public static final boolean isTest = false;
    
    public static final String App_Id = "YOUR_APP_ID";

    public static final String PosId_Banner = "YOUR_BANNER_AD_ID";

    public static final String PosId_Video = "YOUR_VIDEO_AD_ID";
    public static final String PosId_NativeAd = "YOUR_NATIVE_AD_ID";
    public static final String PosId_NativeInterstital = "";
    public static final String PosId_RealInterstital = "YOUR_INTERSTITIAL_AD_ID";
    public static final String PosId_Splash = "YOUR_SPLASH_AD_ID";
    public static final String PosId_NativeSplashAd = "YOUR_NATIVE_SPLASH_AD_ID";

    private static float mDensity;
    /**
     * Last activity given to onInit, ShowVideo or ShowInterstitialAd. Callbacks with no activity
     * of their own use it: the video close reloads with it, and the native interstitial loader
     * shows with it.
     */
    private static Activity activity;

    /**
     * Activity from the last loadVideoAd call that passed the network check, so the hourly refresh
     * reloads against it.
     */
    private static Activity videoLoadedActivity;
    private static RewardAdLoader rewardAdLoader = null;
    /**
     * True while a reloadVideoAdDelay reload is pending, so a second call within the 30 seconds
     * schedules nothing more. onAdsLoaded resets it.
     */
    private static boolean isVideoReloaded = false;
    /**
     * Ads for PosId_Video from the last successful load, or null. Every reload path nulls it
     * first, so isVideoPrepared reads false until new ads arrive.
     */
    private static List<IRewardAd> rewardAdList = null;
    /**
     * Built when the class loads, so it posts to the looper of the thread that first touches
     * PPSAdx.
     */
    private static Handler videoLoadHandler = new Handler();
    /**
     * Posted one hour after each successful video load, so cached reward ads are re-requested
     * before they go stale.
     */
    private static Runnable videoReloadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "缓存超过一个小时，重新请求广告");
            loadVideoAd(videoLoadedActivity);
        }
    };

    private static FrameLayout bannerContainer;
    private static PPSBannerView bannerView;
    private static BannerAdListener bannerListener = new BannerAdListener() {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "Banner onAdClosed:");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // 广告加载失败回调。
            Log.w(TAG, "Banner onAdFailedToLoad:" + errorCode);
        }

        @Override
        public void onAdLoaded() {
            // 广告加载成功回调
            Log.i(TAG, "Banner onAdLoaded:");
            // Reads the shared bannerView, so the size logged is whatever layout the view has when
            // the SDK reports the load.
            Log.i(TAG, "Banner view width=" + bannerView.getWidth() +
                            " height=" + bannerView.getHeight());
        }
    };

    public static void ShowBanner(Activity activity) {
        Log.i(TAG, "Banner ShowBanner:bannerContainer=" + bannerContainer +
                " | bannerView=" + bannerView);
        // The container is static, so it is created and attached only once, to the first activity
        // passed in. Its width is 861 px on foldables and MATCH_PARENT elsewhere, with
        // WRAP_CONTENT height, pinned bottom-centre.
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(activity);
            int bannerWidth = DeviceInfo.isFoldable() ? 861 : FrameLayout.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams aLayoutParams = new FrameLayout.LayoutParams(bannerWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            aLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerContainer, aLayoutParams);
        }
        // DismissBanner nulls bannerView, so the next call builds a fresh view with a new load,
        // placed in the reused container. The refresh value passed is 60.
        if (bannerView == null) {
            bannerView = new PPSBannerView(activity);
            bannerView.setBannerRefresh(60);
            bannerView.setBannerSize(BannerSize.BANNER);
            bannerView.setAdId(PPSAdx.PosId_Banner);
            bannerView.setAdListener(bannerListener);
            bannerView.loadAd();
            bannerContainer.addView(bannerView);
        }
    }

    /**
     * The container stays attached to its activity. Only the banner is detached and dropped, so a
     * later ShowBanner refills the same container.
     */
    public static void DismissBanner(Activity activity) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerView = null;
        }
    }

    /**
     * Takes an application context and turns on SDK logging at INFO level, independent of the
     * activity-bound onInit.
     */
    public static void onAppInit(Context appContext) {
        HiAd.getInstance(appContext).initLog(true, Log.INFO);
    }

    /**
     * Order matters: the activity is stored before loadVideoAd and initNativeAd. initNativeAd
     * fills the screen size that loadNativeAd needs for its scaling.
     */
    public static void onInit(Activity activity) {
        PPSAdx.activity = activity;
        HiAd.getInstance(activity).enableUserInfo(true);
        HiAd.getInstance(activity).setAppDownloadListener(appDownloadListener);
        loadVideoAd(activity);
        initNativeAd(activity);
        loadRealInterstitialAd(activity);
        HiAdRepoter.report(activity);
    }
    
    // --------------------------------视频定制开始---------------------------------- begin
    public static boolean isVideoPrepared() {
        // Checks only that a list exists and is non-empty. ShowVideo still checks validity and
        // expiry of the first ad itself.
        return rewardAdList != null && !rewardAdList.isEmpty();
    }
    
    /**
     * Returns without loading when the network is down, leaving rewardAdList as it was. Each call
     * replaces rewardAdLoader with a new loader for PosId_Video and passes 4 and false to loadAds.
     */
    private static void loadVideoAd(Activity activity) {
        Log.i(TAG, "RewardAdLoader");
        if (!Helper.isNetConnected(activity)) {
            Log.i(TAG, "isNetConnected: False");
            return;
        }
        PPSAdx.videoLoadedActivity = activity;
        rewardAdLoader = new RewardAdLoader(activity, new String[]{ PPSAdx.PosId_Video });
        rewardAdLoader.setListener(videoAdListener);
        rewardAdLoader.loadAds(4, false);
    }

    /**
     * Nulling the list before loading means a ShowVideo during the request sees no video and shows
     * the retry toast.
     */
    private static void reloadVideoAd(Activity activity) {
        Log.i(TAG, "reloadVideoAd:");
        rewardAdList = null;
        loadVideoAd(activity);
    }

    /**
     * Clears the list at once but loads after 30,000 ms. If a delay is already pending, only the
     * clearing happens, so rapid calls produce a single delayed load.
     */
    private static void reloadVideoAdDelay(final Activity activity) {
        Log.i(TAG, "reloadVideoAdDelay:isVideoReloaded=" + isVideoReloaded);
        rewardAdList = null;
        if (isVideoReloaded) {
            return;
        }
        isVideoReloaded = true;

        new Handler().postDelayed(new Runnable(){
            public void run() {
                loadVideoAd(activity);
            }
        }, 30000);
    }

    private static RewardAdListener videoAdListener = new RewardAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<IRewardAd>> ad) {
            // Reset before the empty-map check, so any load result allows a new delayed reload.
            isVideoReloaded = false;
            if (ad == null || ad.isEmpty()) {
                Log.w(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : 0));
                return;
            }
            // The map is keyed by ad-unit id, so only the list for PosId_Video is kept.
            rewardAdList = ad.get(PosId_Video);
            Log.w(TAG, "RewardAdListener.onAdsLoaded, size:" + rewardAdList.size());
            
            // 缓存一个小时后重新请求
            videoLoadHandler.removeCallbacks(videoReloadRunnable);
            // The delay is 1000 × 60 × 60 = 3,600,000 ms, one hour. Removing the callback first
            // keeps a single pending refresh, and each new load restarts the hour.
            videoLoadHandler.postDelayed(videoReloadRunnable, 1000 * 60 * 60);
        }
    
        @Override
        public void onAdFailed(int errorCode) {
            Log.w(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
        }
    };

    /**
     * Passed to each IRewardAd.show. Only onRewarded reaches the game, as 823. onAdClosed starts
     * the next load, because the shown ad has been used.
     */
    private static IRewardAdStatusListener rewardAdStatusListener = new IRewardAdStatusListener() {
        @Override
        public void onAdShown() {
            Log.i(TAG, "Video onAdShown:");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "Video onAdClicked:");
        }
        
        @Override
        public void onRewarded() {
            Log.i(TAG, "Video onAdRewarded:");
            ZplayJNI.sendMessage(823);
        }
        
        @Override
        public void onAdCompleted() {
            Log.i(TAG, "Video onAdCompleted:");
        }
        
        @Override
        public void onAdClosed() {
            Log.i(TAG, "Video onAdClosed:");
            // Uses the static activity that ShowVideo set just before showing.
            reloadVideoAd(activity);
        }
    
        @Override
        public void onAdError(int errorCode, int extra1) {
            Log.w(TAG, "Video onAdError:" + errorCode + " extra1:" + extra1);
        }
    };

    /**
     * Taps closer than CLICK_INTERVAL are ignored. Otherwise the first cached ad is shown muted.
     * If that ad is missing, invalid or expired, or nothing is cached, the player gets a retry
     * toast and a fresh load starts. Example: taps at 0 ms and 1,200 ms both pass, and one at 500
     * ms does nothing.
     */
    public static void ShowVideo(Activity activity) {

        if (isFastClicked()) {
            return;
        }
        PPSAdx.activity = activity;
        if (isVideoPrepared()) {
            IRewardAd ad = rewardAdList.get(0);
            // Only the first entry is checked. A bad first ad discards the whole list through
            // reloadVideoAd, even if later entries are usable.
            if (ad == null || !ad.isValid() || ad.isExpired()) {
                reloadVideoAd(activity);
                Toast.makeText(activity, "视频还没有准备好，请稍后重试哦！", Toast.LENGTH_SHORT).show();
            } else {
                ad.setMute(true);
                ad.show(activity, rewardAdStatusListener);
            }
        } else {
            Toast.makeText(activity, "视频还没有准备好，请稍后重试哦！", Toast.LENGTH_SHORT).show();
            reloadVideoAd(activity);
        }
    }
    // --------------------------------视频定制结束---------------------------------- end

    // --------------------------------公版插屏定制开始---------------------------------- begin

    public static boolean isInterstitialAdPrepared() {
        return true;
    }
    
	/**
	 * Set when the native interstitial is clicked, or when the download listener sees an install
	 * or app open. onActivityResume then removes the interstitial and clears this flag.
	 */
	private static boolean isInterstitialAdClicked = false;
	private static NativeAdLoader interstitialLoader = null;
    private static void loadInterstitialAd(Activity activity) {
        interstitialLoader = new NativeAdLoader(activity, new String[]{ PPSAdx.PosId_NativeInterstital });
        interstitialLoader.setListener(interstitialLoaderListener);
        interstitialLoader.loadAds(4, false);
    }
    
    /**
     * When the interstitial was requested without a loaded real ad. showNativeInterstitialAd drops
     * native ads that arrive more than 2,000 ms after it.
     */
    private static long showInterstitialAdTime = 0L;
    /**
     * A loaded real interstitial is shown at once. Otherwise the time is recorded and a new real
     * load starts. That load's listener only logs, so this call shows nothing, and a later call
     * finds the ad loaded.
     */
    public static void ShowInterstitialAd(Activity activity) {
        Log.i(TAG, "Interstitial ShowInterstitialAd:");

        if (PPSAdx.isRealInterstitialAdPrePared()) {
            PPSAdx.showRealInterstitialAd();
        } else {
            PPSAdx.activity = activity;
			showInterstitialAdTime = System.currentTimeMillis();
            loadRealInterstitialAd(activity);
        }
    }

    /**
     * Registered in onInit for every SDK download. Installing, installed or opened states count as
     * a click on the interstitial, so returning to the game removes it.
     */
    private static AppDownloadListener appDownloadListener = new AppDownloadListener() {
        @Override
        public void onStatusChanged(AppStatus status, AppInfo appInfo) {
            Log.i("HWAd", "AppDownloadListener:onStatusChanged:AppStatus=" + status + " appInfo=" + appInfo);
            if (status == AppStatus.INSTALLED || status == AppStatus.INSTALLING) {
                PPSAdx.isInterstitialAdClicked = true;
            }
        }

        @Override
        public void onAppOpen(AppInfo appInfo) {
            Log.i("HWAd", "AppDownloadListener:onAppOpen:appInfo=" + appInfo);
            PPSAdx.isInterstitialAdClicked = true;
        }

        @Override
        public void onAppOpen(String packageName) {
            Log.i("HWAd", "AppDownloadListener:onAppOpen:appInfo=" + packageName);
            PPSAdx.isInterstitialAdClicked = true;
        }

        @Override
        public void onUserCancel(AppInfo appInfo) {
            Log.i("HWAd", "AppDownloadListener:onUserCancel:appInfo=" + appInfo);
        }

        @Override
        public void onDownloadProgress(AppInfo appInfo, int progress) {
        }
    };
    
    /**
     * Empty results and failures both send 825 so the game is never left waiting. Otherwise the
     * first ad for PosId_NativeInterstital is shown on the static activity.
     */
    private static NativeAdListener interstitialLoaderListener = new NativeAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
            Log.w(TAG, "Interstitial onAdsLoaded:");
            if (ad == null || ad.isEmpty()) {
                Log.i(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : 0));
				ZplayJNI.sendMessage(825);
                return;
            }
            INativeAd nativeAd = ad.get(PosId_NativeInterstital).get(0);
            showNativeInterstitialAd(activity, nativeAd);
        }
        
        @Override
        public void onAdFailed(int errorCode) {
            Log.w(TAG, "Interstitial onAdFailed:" + errorCode);
			ZplayJNI.sendMessage(825);
			sNativeAdInterstitialView = null;
        }
    };
    
    /**
     * Rejects ads without images and late arrivals, sending 825 for each. Example: requested at
     * 10,000 ms and arriving at 12,500 ms is 2,500 > 2,000, so it is dropped. Only creative types
     * 103 and 3 build a view. Other types return with no view and no 825.
     */
    private static void showNativeInterstitialAd(final Activity activity, INativeAd nativeAd) {
      if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
			ZplayJNI.sendMessage(825);
            Log.w(TAG, "Interstitial ShowInterstitialAd: nativeAd=null");
            return;
        }
        if (System.currentTimeMillis() - showInterstitialAdTime > 2000) {
            Log.w(TAG, "Interstitial showNativeInterstitialAd: timeout=" + (System.currentTimeMillis() - showInterstitialAdTime));
			ZplayJNI.sendMessage(825);
            return;
        }
        // Hides the small native ad so it cannot sit over the interstitial. onDismiss shows it
        // again.
        if (mNativeAdView != null) {
            Log.w(TAG, "展示插屏时候，存在原生广告，需要隐藏");
            setNativeAdHidden(true);
        }
        if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            sNativeAdInterstitialView = NativeViewFactory.createInterstitialAdView(activity, nativeAd, new INativeAdViewListener() {
                @Override
                public void onClicked(View view) {
                    PPSAdx.isInterstitialAdClicked = true;
                    Log.i(TAG, "NativeInterstitialAd onClicked");
                }
    
                @Override
                public void onDismiss(View view) {
                    // Dismissal sends the same 825 as the failure paths. It clears the reference
                    // so showNativeAd no longer adds its view invisible.
                    ZplayJNI.sendMessage(825);
                    PPSAdx.isInterstitialAdClicked = false;
                    sNativeAdInterstitialView = null;

                    if (mNativeAdView != null) {
                        Log.w(TAG, "关闭插屏时候，隐藏了原生广告，需要显示");
                        setNativeAdHidden(false);
                    }
                    Log.i(TAG, "NativeInterstitialAd onDismiss");
                }
            });

            if (sNativeAdInterstitialView != null) {
                // The interstitial's root is painted white and added full-screen, centred, above
                // the activity's content.
                sNativeAdInterstitialView.findViewById(R.id.ad_root_layout).setBackgroundColor(Color.WHITE);
                FrameLayout.LayoutParams aLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
                aLayoutParams.gravity = Gravity.CENTER;
                activity.addContentView(sNativeAdInterstitialView, aLayoutParams);
            }
        }
    }
    // --------------------------------公版插屏定制结束---------------------------------- end
    
	public static void onActivityPause(Activity activity) {
    }
	
    /**
     * Runs only after a click or download event. A view still attached is removed, 825 is sent and
     * the reference is cleared. A detached view keeps its reference. The flag is cleared either
     * way.
     */
    public static void onActivityResume(Activity activity) {
        if (isInterstitialAdClicked) {
            Log.i(TAG, "onActivityResume: NativeInterstitialAd:" + sNativeAdInterstitialView);
            if (sNativeAdInterstitialView != null) {
                if (sNativeAdInterstitialView.getParent() instanceof ViewGroup) {
					ZplayJNI.sendMessage(825);
                    ((ViewGroup)sNativeAdInterstitialView.getParent()).removeView(sNativeAdInterstitialView);
                    sNativeAdInterstitialView = null;
                }
            }
            isInterstitialAdClicked = false;
        }
    }
                    
	/**
	 * Replaced by each loadRealInterstitialAd call, so isRealInterstitialAdPrePared reflects only
	 * the latest load.
	 */
	private static InterstitialAd realInterstitialAd = null;
    /**
     * The listener only logs. Showing is left to ShowInterstitialAd polling isLoaded.
     */
    private static void loadRealInterstitialAd(Activity activity) {
                    
        // 构造插屏广告对象。
        HiAd.getInstance(activity).enableUserInfo(true);
        realInterstitialAd = new InterstitialAd(activity);
        realInterstitialAd.setAdId(PPSAdx.PosId_RealInterstital);
        realInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // 广告加载成功回调
                Log.i(TAG, "loadRealInterstitialAd: onAdLoaded ");
            }
            @Override
            public void onAdFailed(int errorCode) {
                // 广告加载失败回调
                Log.w(TAG, "loadRealInterstitialAd: onAdFailed code=" + errorCode);
            }
        });
                        
        // 加载插屏广告。
        realInterstitialAd.loadAd();
    }
                        
    /**
     * Calling loadAd right after show starts the next load on the same object, so a following
     * ShowInterstitialAd may find it ready.
     */
    private static void showRealInterstitialAd() {
        if (realInterstitialAd != null && realInterstitialAd.isLoaded()) {
            realInterstitialAd.show();
            realInterstitialAd.loadAd();
        }
    }
                            
    private static boolean isRealInterstitialAdPrePared() {
        return realInterstitialAd != null && realInterstitialAd.isLoaded();
    }

    /**
     * Pixel rectangle computed by loadNativeAd and applied when the ad arrives in showNativeAd.
     */
    private static int mLastX = 0;
    private static int mLastY = 0;
    private static int mLastWidth = 0;
    private static int mLastHeight = 0;   
    
    /**
     * Difference between the real display height and the usable height once the navigation bar is
     * added. It stays 0 when initNativeAd does not add the bar.
     */
    private static int mNotchHeight = 0;           
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    private static Activity mContainerActivity = null;
    /**
     * Set by loadNativeAd and cleared by destroyNativeAd, so an ad arriving after destroy is
     * dropped.
     */
    private static boolean isNeedShowNativeAd = false;
                            
    /**
     * The navigation bar height is added only if the sum still fits the real display. Example:
     * metrics 2160, bar 126, real 2340 gives 2286 ≤ 2340, so height is 2286 and notch is 54. If
     * metrics already include the bar, the sum exceeds the real size and nothing changes.
     */
    private static void initNativeAd(Activity act) {
        mDensity = act.getResources().getDisplayMetrics().density;      
        mScreenWidth = act.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = act.getResources().getDisplayMetrics().heightPixels;
        Log.i(TAG, "screen width:" + mScreenWidth + " height:" + mScreenHeight);

        WindowManager windowManager = act.getWindowManager();
        Point outSize = new Point();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outSize);
            Log.i(TAG, "screen outSize width:" + outSize.x + " outSize height:" + outSize.y);
        } else {
            outSize.x = mScreenWidth;
            outSize.y = mScreenHeight;
        }
        
        Resources resources = act.getResources();
        int navigationBarHeight = 0;
        // getIdentifier returns 0 when the system dimension is absent, leaving the bar height at
        // 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            Log.i(TAG, " navigationBarHeight:" + navigationBarHeight);
        }
        if (mScreenHeight + navigationBarHeight <= outSize.y) {
            mScreenHeight += navigationBarHeight;
            mNotchHeight = outSize.y - mScreenHeight;
        }
        Log.i(TAG, "screen width:" + mScreenWidth + " height:" + mScreenHeight + " Notch:" + mNotchHeight);
    }

    /**
     * The view is built and attached through runOnUiThread. If a native interstitial is up, the
     * view is added invisible and made visible on its dismissal. Each call adds a new view and
     * points mNativeAdView at it.
     */
    private static void showNativeAd(final Activity act, final INativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            Log.w(TAG, "showNativeAd: nativeAd=null");
            return;
        }
        if (!isNeedShowNativeAd) {
            Log.w(TAG, "showNativeAd: isNeedShowNativeAd=" + isNeedShowNativeAd);
            return;
        }
        // 展示原生小图样式广告
        act.runOnUiThread(new Runnable() {
            public void run() {
                mNativeAdView = NativeViewFactory.createSmallImgAdView(act, nativeAd, null);

                if (mNativeAdView != null) {
                    mNativeAdView.setBackgroundColor(Color.WHITE);
                    FrameLayout.LayoutParams aLayoutParams = new FrameLayout.LayoutParams(mLastWidth, mLastHeight);
                    aLayoutParams.leftMargin = mLastX;
                    aLayoutParams.topMargin = mLastY;

                    if (sNativeAdInterstitialView != null) {
                        Log.w(TAG, "loadNativeAd :已经有了另一个插屏显示");
                        mNativeAdView.setVisibility(View.INVISIBLE);
                    }
                    act.addContentView(mNativeAdView, aLayoutParams);
                }
            }
        });
    }

    // 坐标按 320x480 的设计尺寸换算到屏幕像素
    public static void loadNativeAd(Activity act, float x, float y, float width, float height) {
        isNeedShowNativeAd = true;
        mContainerActivity = act;

        double scaleX = mScreenWidth / 320.0;
        double scaleY = mScreenHeight / 480.0;

        mLastX = (int) Math.floor(x * scaleX);
        mLastY = (int) Math.floor(mScreenHeight - y * scaleY);
        mLastWidth = (int) Math.ceil(width * scaleX);
        mLastHeight = (int) Math.ceil(height * scaleY);
    
        HiAd.getInstance(act).enableUserInfo(true);
        // 1.创建原生广告对象
        NativeAdLoader nativeAdLoader = new NativeAdLoader(act, new String[]{ PPSAdx.PosId_NativeAd });
        // 2.设置原生广告监听器
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> map) {
                // 成功回调
                Log.i(TAG, "loadNativeAd onAdsLoaded:");
                if (map == null || map.isEmpty()) {
                    Log.i(TAG, "checkAdMap failed, ad.size:" + (map == null ? null : 0));
                    return;
                }
                // Only the first ad returned for PosId_NativeAd is displayed.
                INativeAd nativeAd = map.get(PosId_NativeAd).get(0);
                showNativeAd(act, nativeAd);
            }
    
            public void onAdFailed(int errorCode) {
                // 失败回调
                Log.w(TAG, "loadNativeAd: onAdFailed=" + errorCode);
            }
        });
                                            
        // 3.加载原生广告
        nativeAdLoader.enableDirectReturnVideoAd(true);     // 这个代表可以回一个视频
        final int MAX_AD_LOAD_NUM = 4;
        nativeAdLoader.loadAds(MAX_AD_LOAD_NUM, false);
        Log.i(TAG, "loadNativeAd: 开始获取广告:" + PosId_NativeAd);
    }

    /**
     * Does nothing until loadNativeAd has recorded an activity. The flag is cleared at once so
     * in-flight loads are ignored. Removal is posted to the UI thread and only drops the reference
     * if the view has a parent.
     */
    public static void destroyNativeAd() {
        if (mContainerActivity == null) {
            return;
        }

        isNeedShowNativeAd = false;

        mContainerActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mNativeAdView != null) {
                    if (mNativeAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mNativeAdView.getParent()).removeView(mNativeAdView);
                        mNativeAdView = null;
                    }
                }
            }
        });
    }

    /**
     * mNativeAdView is the small positioned ad. sNativeAdInterstitialView is the full-screen
     * native interstitial, and is non-null while it is on screen.
     */
    private static View mNativeAdView = null;
    private static View sNativeAdInterstitialView = null;
    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space and showing it again needs no
     * re-layout.
     */
    public static void setNativeAdHidden(final boolean isHidden) {
        if (mContainerActivity == null || mNativeAdView == null) {
            return;
        }
        // This returns early when the view is already hidden or shown as asked. The check reads
        // the view off the UI thread, and only the change itself is posted.
        if ((mNativeAdView.getVisibility() != View.VISIBLE) == isHidden) {
            return;
        }

        mContainerActivity.runOnUiThread(new Runnable() {
           public void run() {
                mNativeAdView.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * 检测是否fastclicked */
    private static long mLastClickedTime = 0L;
    /**
     * The timestamp moves only on accepted calls, so rejected taps never extend the window.
     * Example: 0 passes, 600 is rejected, and 1,000 passes because 1,000 is not below 1,000. The
     * first call passes since the start value is 0.
     */
    private static boolean isFastClicked() {
        long now = System.currentTimeMillis();
        long delta = now - mLastClickedTime;
        if (delta < CLICK_INTERVAL) {
            return true;
        }

        mLastClickedTime = now;
        return false;
    }

}
