/*
 * Drives the game's splash screens, rewarded video, banner, interstitial, native ad and
 * HiAdRepoter's track-id lookup under Robolectric. It checks what each leaves behind: started
 * activities, views in the window, toasts and log lines. Timing is checked by idling the paused
 * main looper for set spans. A test asserts that the next activity has not started just before a
 * deadline and has started just after it. Many results are read from ShadowLog, so log text such
 * as "sendMessage 823" or "trackId=..." is part of what is asserted. Static state in PPSAdx and
 * SplashActivity is reset around each test so no test sees another's ad objects or settings.
 */
package com.mellanex.popstar.huawei.pps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.AdNetwork;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.mellanex.popstar.huawei.HiAdRepoter;
import com.mellanex.popstar.huawei.pps.component.NativeSplashActivity;
import com.mellanex.popstar.huawei.pps.component.SplashActivity;
import com.mellanex.popstar.popStarA;
import com.zplay.iap.ZplayJNI;
import com.zplay.popstarjdb.huawei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs before every test. It clears the six named static fields of PPSAdx by reflection, so no
     * ad view, list or click time left by an earlier test is reused.
     */
    @Before
    public void reset() throws Exception {
        // PPSAdx and SplashActivity keep static state, which a real process start would clear.
        for (String name : "bannerContainer bannerView rewardAdList mNativeAdView realInterstitialAd mLastClickedTime".split(" ")) {
            Field f = PPSAdx.class.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set rejects null for a primitive field, so the long field gets 0L and every
            // other field gets null.
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
    }

    /**
     * Puts back the static knobs that single tests change: the simulated ad latency and the
     * folded-screen flag.
     */
    @After
    public void restore() {
        AdNetwork.setLatency(0);
        SplashActivity.isFolded = false;
    }

    /**
     * Runs every task posted on the main looper whose time falls within the next ms milliseconds,
     * moving the clock by that much.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void offline() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removing every network and the active network info leaves the app with no connection for
        // the rest of the test.
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
    }

    /**
     * Gathers only the message text of every entry logged under tag, in logged order.
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Counts how many times the reward message was sent through ZplayJNI, judged by its log line.
     */
    static int rewards() {
        return Collections.frequency(logs("ZplayJNI"), "sendMessage 823");
    }

    /**
     * Pops the next recorded startActivity intent, so a second call returns the one after it. It
     * throws if nothing was started.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, or null. The
     * instanceof check in the loop condition stops the loop at once for a plain View.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int slogan(Activity splash) {
        ViewGroup view = splash.findViewById(R.id.splash_ad_view);
        // Takes the first child of the splash ad view as an ImageView and returns the drawable
        // resource it was built from, which tells the normal slogan from the large one.
        return shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashShowsTheAdThenTheGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(logs("PPSAdxSplash").contains("SplashAd onAdLoaded"));
        assertEquals(R.drawable.zplay_bg_gamesplash, slogan(splash));
        // At 1.9 s nothing has started yet. Another 0.2 s later the game is open, so the splash
        // hands over between 1.9 s and 2.1 s.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(popStarA.class.getName(), next(splash));
    }

    @Test
    @Config(qualifiers = "w600dp-h700dp")
    public void foldedSplashUsesTheLargeSlogan() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.drawable.zplay_bg_gamesplash_large, slogan(splash));
    }

    /**
     * With the ad answer delayed by 20 s, the splash gives up on the ad and opens the game between
     * 9.9 s and 10.1 s.
     */
    @Test
    public void splashTimesOutIntoTheGame() {
        AdNetwork.setLatency(20000);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        idle(9900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(popStarA.class.getName(), next(splash));
    }

    @Test
    public void offlineSplashFallsBackToNativeSplashThenTheGame() {
        // With no network, the splash goes straight to the native splash, and that one goes
        // straight on to the game.
        offline();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NativeSplashActivity.class.getName(), next(splash));
        Activity nativeSplash = Robolectric.buildActivity(NativeSplashActivity.class).setup().get();
        assertEquals(popStarA.class.getName(), next(nativeSplash));
    }

    /**
     * The skip label counts down once a second from 5. After 1 s it reads 4, and the game opens
     * between 4.9 s and 5.1 s after setup.
     */
    @Test
    public void nativeSplashCountsDownIntoTheGame() {
        Activity splash = Robolectric.buildActivity(NativeSplashActivity.class).setup().get();
        assertEquals("Ad YOUR_NATIVE_AD_ID", ((TextView) splash.findViewById(R.id.ad_title_tv)).getText().toString());
        assertEquals("Sponsored by YOUR_NATIVE_AD_ID", ((TextView) splash.findViewById(R.id.ad_label_tv)).getText().toString());
        TextView skip = splash.findViewById(R.id.unlike_iv);
        assertEquals("跳过5", skip.getText().toString());
        idle(1000);
        assertEquals("跳过4", skip.getText().toString());
        idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(popStarA.class.getName(), next(splash));
    }

    @Test
    public void nativeSplashSkipOpensTheGameAtOnce() {
        Activity splash = Robolectric.buildActivity(NativeSplashActivity.class).setup().get();
        splash.findViewById(R.id.unlike_iv).performClick();
        assertEquals(popStarA.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    /**
     * Leaving with back and then destroying the activity must cancel the countdown: 6 s later,
     * past the 5 s point, still no game has been started.
     */
    @Test
    public void nativeSplashLeftWithBackDoesNotOpenTheGame() {
        ActivityController<NativeSplashActivity> c = Robolectric.buildActivity(NativeSplashActivity.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        idle(6000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void clickedNativeSplashStopsCountingAndGoesOnAtResume() {
        ActivityController<NativeSplashActivity> c = Robolectric.buildActivity(NativeSplashActivity.class).setup();
        c.get().findViewById(R.id.native_splash_ad_view).performClick();
        // After a click on the ad, the label loses its number and the countdown stops. The game
        // then starts only when the activity resumes.
        assertEquals(" 跳过 ", ((TextView) c.get().findViewById(R.id.unlike_iv)).getText().toString());
        idle(6000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().resume();
        assertEquals(popStarA.class.getName(), next(c.get()));
    }

    /**
     * Posting 824 must send the reward message exactly once, and a new video must be prepared
     * again afterwards.
     */
    @Test
    public void videoPlaysAndRewards() {
        Robolectric.buildActivity(popStarA.class).setup();
        assertEquals("ok", popStarA.getopt("isvideoprepared"));
        ZplayJNI.postMessage(824);
        idle(200);
        assertEquals(1, rewards());
        assertEquals("ok", popStarA.getopt("isvideoprepared"));
    }

    /**
     * With no network at start, no video is requested and isvideoprepared stays empty.
     */
    @Test
    public void offlineVideoIsNotRequestedThenReloadedOnDemand() {
        offline();
        Robolectric.buildActivity(popStarA.class).setup();
        assertTrue(logs("PPSAdx").contains("isNetConnected: False"));
        assertEquals("", popStarA.getopt("isvideoprepared"));
        // The network is back before 824 is posted. The app then shows its not-ready toast, pays
        // no reward and loads a video, so isvideoprepared reads ok.
        ShadowConnectivityManager.reset();
        ZplayJNI.postMessage(824);
        idle(200);
        assertEquals("视频还没有准备好，请稍后重试哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rewards());
        assertEquals("ok", popStarA.getopt("isvideoprepared"));
    }

    /**
     * AdSwitch(862) puts a PPSBannerView in a FrameLayout gravitated to the bottom centre.
     */
    @Test
    public void bannerShowsAtTheBottomAndComesBackNew() {
        Activity game = Robolectric.buildActivity(popStarA.class).setup().get();
        popStarA.AdSwitch(862);
        idle(100);
        PPSBannerView banner = find(game.getWindow().getDecorView(), PPSBannerView.class);
        FrameLayout container = (FrameLayout) banner.getParent();
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(logs("PPSAdx").contains("Banner onAdLoaded:"));
        // AdSwitch(863) empties the container. A second 862 fills the same container with a new
        // banner object, not the old one.
        popStarA.AdSwitch(863);
        assertEquals(0, container.getChildCount());
        popStarA.AdSwitch(862);
        idle(100);
        assertNotSame(banner, container.getChildAt(0));
        assertTrue(container.getChildAt(0) instanceof PPSBannerView);
    }

    /**
     * Showing the interstitial is logged under HiAd. Within 100 ms two loads must have ended in
     * onAdLoaded: the one shown and the one loaded after it.
     */
    @Test
    public void interstitialShowsAndTheNextLoads() {
        Robolectric.buildActivity(popStarA.class).setup();
        popStarA.AdSwitch(861);
        assertTrue(logs("HiAd").contains("InterstitialAd show YOUR_INTERSTITIAL_AD_ID"));
        idle(100);
        // Counts PPSAdx lines by prefix, since text follows "onAdLoaded" on those lines.
        int loaded = 0;
        for (String msg : logs("PPSAdx")) {
            loaded += msg.startsWith("loadRealInterstitialAd: onAdLoaded") ? 1 : 0;
        }
        assertEquals(2, loaded);
    }

    /**
     * The qualifiers give a 1080 by 1920 px screen at density 3, and the expected margins and size
     * below are pixels on that screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void nativeAdIsPlacedHiddenAndDestroyed() {
        Activity game = Robolectric.buildActivity(popStarA.class).setup().get();
        PPSAdx.loadNativeAd(game, 10, 100, 300, 50);
        idle(100);
        PPSNativeView ad = find(game.getWindow().getDecorView(), PPSNativeView.class);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // loadNativeAd(game, 10, 100, 300, 50) must give leftMargin 33, topMargin 1520, width 1013
        // and height 200.
        assertArrayEquals(new int[]{33, 1520, 1013, 200}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        PPSAdx.setNativeAdHidden(true);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        PPSAdx.setNativeAdHidden(false);
        assertEquals(View.VISIBLE, ad.getVisibility());
        PPSAdx.destroyNativeAd();
        assertNull(ad.getParent());
        // Destroying before the looper runs the load means the finished load must not add a view,
        // so no PPSNativeView is left in the window.
        PPSAdx.loadNativeAd(game, 10, 100, 300, 50);
        PPSAdx.destroyNativeAd();
        idle(100);
        assertNull(find(game.getWindow().getDecorView(), PPSNativeView.class));
    }

    /**
     * A content provider the reporter test registers under the store's authority. Its answer is
     * shaped by the two static fields below, which the test sets before each call.
     */
    public static class AppGallery extends ContentProvider {
        /**
         * Column names of the returned cursor; their count decides which value ends up in which
         * column.
         */
        static String[] columns;
        static int rows;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            // Each row is the same five values cut or padded with null to the column count. With
            // three columns the row is the JSON text, "1" and "2"; with five, "track" is in the
            // last column.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < rows; i++) {
                cursor.addRow(Arrays.copyOf(new Object[]{"{\"channel\":\"c\"}", "1", "2", "3", "track"}, columns.length));
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The expected values follow the row layout in AppGallery. Five columns give "track", three
     * give the JSON text, and two give null. The last case, five columns with no row, also gives
     * null.
     */
    @Test
    public void reporterReadsTheTrackIdByColumnCount() {
        Robolectric.buildActivity(popStarA.class).setup();
        // Before any provider is registered, the game's own start logs a null track id.
        assertTrue(logs("HiAdRepoter").contains("trackId=null"));
        Robolectric.buildContentProvider(AppGallery.class).create("com.huawei.appmarket.commondata");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String[][] cases = {{"a", "b", "c", "d", "e"}, {"a", "b", "c"}, {"a", "b"}, {"a", "b", "c", "d", "e"}};
        String[] expected = {"trackId=track", "trackId={\"channel\":\"c\"}", "trackId=null", "trackId=null"};
        for (int i = 0; i < cases.length; i++) {
            AppGallery.columns = cases[i];
            // The last case: the store keeps no row for this package.
            AppGallery.rows = i < 3 ? 1 : 0;
            // Each case clears the log first so that a line from an earlier case cannot satisfy
            // its check.
            ShadowLog.clear();
            HiAdRepoter.report(activity);
            assertTrue(logs("HiAdRepoter").contains(expected[i]));
        }
    }
}
