/*
 * Launch splash that shows a full-screen splash ad from the Huawei ads library and then opens the
 * game activity popStarA. onCreate sets a full-screen window, marks near-square screens as folded,
 * binds the HMS splash service once the user has agreed to the protocol, and calls loadAd. loadAd
 * opens the game at once in multi-window mode, hands off to NativeSplashActivity when no splash ad
 * is available or loading fails, and otherwise shows the ad with a 10-second timeout. The
 * hasPaused and isToNativeSplash flags decide whether a later jump opens the game.
 */
package com.mellanex.popstar.huawei.pps.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellanex.popstar.huawei.pps.component.util.SharedInfoService;
import com.mellanex.popstar.huawei.pps.component.util.UiHelper;
import com.mellanex.popstar.popStarA;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.zplay.popstarjdb.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * splash activity
 */
public class SplashActivity extends Activity {
    public static final String SPLASH_ADID = "YOUR_SPLASH_AD_ID";

    private static final String TAG = "PPSAdxSplash";

    private static final int AD_TIMEOUT = 10 * 1000;

    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * This activity only ever sets it to true, and being static it stays true for later launches
     * in the same process; loadAd reads it to pick the large slogan image.
     */
    public static boolean isFolded = false;

    private int deviceType = DeviceType.PHONE;

    /**
     * A timeout jumps only while the window has focus; when the timeout fires without focus,
     * nothing happens.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private int defaultSlogan = R.drawable.default_slogan;

    /**
     * Besides the stopped state, it records that jump already launched the game, because jump sets
     * it and then refuses to launch again.
     */
    private boolean hasPaused = false; // 是否处于暂停状态

    boolean isLoaded = false;

    /**
     * Set before handing off to the native splash, so jump returns early for the dismiss, timeout
     * and restart paths.
     */
    private boolean isToNativeSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The float cast matters: 1500 / 1080 in integers is 1, below 1.3, while in floats it is
        // about 1.39, not folded. A landscape window, with height below width, always counts as
        // folded.
        if (((float) dm.heightPixels / dm.widthPixels) < 1.3) {
            isFolded = true;
        }
        if (SharedInfoService.getInstance(this).getIsAgreeProtocol()) {
            bindService(this);
        }
        setContentView(R.layout.activity_splash);
        loadAd();
    }

    private void loadAd() {
        log("SplashAd loadAd");

        if (isLoaded)
            return;

        isLoaded = true;

        // In multi-window mode no ad is requested.
        if (isMultiWin()) {
            log("isMultiWin = true");
            jump();
            return;
        }
        HiAd.getInstance(this).enableUserInfo(true);
        orientation = UiHelper.isLandscape(this) ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        List<String> adList = new ArrayList<>(1);
        adList.add("YOUR_SPLASH_SLOT_ID");
        AdSlotParam.Builder adSlotParamBuilder = new AdSlotParam.Builder();
        adSlotParamBuilder.setAdIds(adList).setTest(false).setDeviceType(deviceType).setOrientation(orientation);
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        //是否有广告可显示
        if (!HiAdSplash.getInstance(this).isAvailable(adSlotParamBuilder.build())) {
            log("不需要展示开屏广告");
            // With no splash ad available the native splash takes over, and no timeout is
            // scheduled.
            gotoNativeSplash();
            return;
        }

        PPSSplashView splashView = findViewById(R.id.splash_ad_view);
        splashView.setAdSlotParam(adSlotParamBuilder.build());
        if (isFolded) {
            splashView.setSloganResId(R.drawable.zplay_bg_gamesplash_large);
        } else {
            splashView.setSloganResId(R.drawable.zplay_bg_gamesplash);
        }
        splashView.setLogo(findViewById(R.id.logo), 1);
        splashView.setAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int errorCode){
                log("SplashAd onAdFailedToLoad: " + errorCode);
                // A failed load hands off to the native splash; the pending timeout then finds
                // isToNativeSplash set, and onStop removes it in any case.
                gotoNativeSplash();
            }

            @Override
            public void onAdLoaded(){
                log("SplashAd onAdLoaded");
            }

            @Override
            public void onAdDismissed(){
                log("SplashAd onAdDismissed");
                jump();
            }
        });

        splashView.loadAd();

        // Removing first keeps at most one timeout queued; if neither dismissal nor failure ends
        // the splash within 10 seconds, the timeout calls jump.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);

    }

    /**
     * Opens the game unless the native splash took over or hasPaused is set; while stopped it does
     * nothing, and onRestart clears the flag and tries again.
     */
    private void jump() {

        if (isToNativeSplash){
            return;
        }
        if (!hasPaused) {
            hasPaused = true;
            log("jump into application");
            startActivity(new Intent(this, popStarA.class));
            finish();
        }
    }

    private void gotoNativeSplash(){

        //启动原生开屏广告页
        isToNativeSplash = true;
        startActivity(new Intent(this, NativeSplashActivity.class));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Entering multi-window mode while the ad shows skips straight to the game.
        if (isMultiWin()) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Dropping the timeout keeps it from firing while stopped, and hasPaused blocks jump until
        // onRestart.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        hasPaused = false;
        // A dismissal that arrived while stopped was ignored by jump, so coming back retries it.
        jump();
    }

    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API 24 (N), so older versions count as
        // single-window.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    /**
     * 绑定HMS的开屏广告服务
     */
    private boolean bindService(final Context context) {
        // Binds by action to the HMS splash service inside the com.huawei.hwid package, creating
        // the service if needed; onCreate ignores the returned result.
        ExSplashServiceConnection exSplashServiceConnection = new ExSplashServiceConnection(context);
        Intent exSplashServiceIntent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        exSplashServiceIntent.setPackage("com.huawei.hwid");
        boolean bindResult = context.bindService(exSplashServiceIntent, exSplashServiceConnection, Context.BIND_AUTO_CREATE);
        log("ExSplashActivoty bindService result: " + bindResult);
        return bindResult;
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

}
