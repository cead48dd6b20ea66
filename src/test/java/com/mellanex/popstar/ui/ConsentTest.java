/*
 * Checks the first-launch consent flow of GameSplashActivity under Robolectric. The flow covers
 * the delayed consent dialog, what closing or agreeing does, the age notice, the two policy links
 * inside the dialog text and the dialog's callbacks. The launch helper controls whether the main
 * looper is idled, since the dialog only appears once 1 s of looper time has passed. Agreement is
 * saved in SharedInfoService, and ShadowDialog keeps counting shown dialogs across launches within
 * a test. Together these let a single test check that the dialog stops appearing once agreed.
 */
package com.mellanex.popstar.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellanex.popstar.huawei.pps.component.SplashActivity;
import com.mellanex.popstar.huawei.pps.component.util.SharedInfoService;
import com.zplay.popstarjdb.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Builds a GameSplashActivity up to resumed. When idle is true it then runs 1 s of looper
     * time, enough for the consent dialog to appear.
     */
    private static GameSplashActivity launch(boolean idle) {
        // Not made visible and not idled unless asked: under Robolectric any idling of the looper
        // lets the splash animation move the clock past the 1 s delay.
        GameSplashActivity a = Robolectric.buildActivity(GameSplashActivity.class).create().start().resume().get();
        if (idle) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        return a;
    }

    /** The page opened last from {@code from} is the in-app page for url, and its icon closes it. */
    public static void assertPage(Activity from, String url) {
        // Consumes the next started intent, so a later call sees only a newer start.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(ZplayLockyMoneyAdmitPrompt.class.getName(), i.getComponent().getClassName());
        // The page is built from the same intent, so it gets the extras that carry the url.
        Activity page = Robolectric.buildActivity(ZplayLockyMoneyAdmitPrompt.class, i).setup().get();
        WebView web = page.findViewById(R.id.locky_money_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.locky_money_close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The screen qualifiers fix the window size against which the dialog's button position is
     * checked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLaunchAsksConsentOnce() {
        GameSplashActivity a = launch(false);
        // Right after launch no dialog exists; it appears only after the 1 s idle below.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Closing the dialog without agreeing finishes the activity and kills the process.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm_close_iv).performClick();
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Nothing was agreed, so the second launch shows the dialog again.
        a = launch(true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // 同意 is whole inside the window that the dialog sizes itself.
        View ok = d.findViewById(R.id.permission_confirm_ok);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        assertTrue(ok.isShown() && ok.getHeight() > 0);
        // The button's bottom edge, its window y plus its height, must not pass the dialog
        // window's decor height.
        assertTrue(at[1] + ok.getHeight() <= d.getWindow().getDecorView().getHeight());
        View bg = a.findViewById(R.id.splash_game_bg);
        // A tap on the background before agreeing only shows a toast and starts nothing.
        bg.performClick();
        assertEquals("请先同意《隐私政策》和《服务协议》", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        d.findViewById(R.id.permission_confirm_ok).performClick();
        assertFalse(d.isShowing());
        // Agreeing closes the dialog and stores the agreement, after which a tap on the background
        // opens SplashActivity and finishes this activity.
        assertTrue(SharedInfoService.getInstance(a).getIsAgreeProtocol());
        bg.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        launch(true);
        // Still two: the dialogs from the first and second launches. The third launch, after
        // agreement, showed none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ageNoticeShowsItsTextAndCloses() {
        GameSplashActivity a = launch(false);
        a.findViewById(R.id.btn_age_notice).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ZplayAgeNoticeDialog && d.isShowing());
        TextView text = d.findViewById(R.id.eligible_content_tv);
        assertTrue(text.getText().toString().startsWith("1. 本软件是一款轻松有趣"));
        // The box keeps its 300dp less its padding and the scroll bar's inset.
        shadowOf(Looper.getMainLooper()).idle();
        View box = (View) text.getParent();
        float density = a.getResources().getDisplayMetrics().density;
        // At xxhdpi density 3 the bound is (300 - 32) * 3 = 804 px for the text width plus the
        // box's side padding.
        assertTrue(text.getWidth() + box.getPaddingLeft() + box.getPaddingRight() >= (300 - 32) * density);
        d.findViewById(R.id.eligible_close_iv).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void consentLinksOpenTheirPages() {
        GameSplashActivity a = launch(true);
        TextView tv = ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm_content_tv);
        Spanned text = (Spanned) tv.getText();
        // Adding 3 puts the offset inside the six-character bracketed title, so the span found
        // there is that link's.
        int at = text.toString().indexOf("《隐私政策》") + 3;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(tv);
        assertPage(a, "https://www.gamestudio.example/zh/privacy-policy-2");
        at = text.toString().indexOf("《服务协议》") + 3;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(tv);
        assertPage(a, "https://www.gamestudio.example/zh/terms-of-service-2");
        // Both links are coloured.
        assertEquals(1, text.getSpans(at, at, ForegroundColorSpan.class).length);
        // at - 7 falls inside the first title only if one character separates the two titles,
        // since each bracketed title is 7 characters ahead of the next.
        assertEquals(1, text.getSpans(at - 7, at - 7, ForegroundColorSpan.class).length);
    }

    /**
     * Agreeing and closing each report to the callback after the dialog reports itself shown, so
     * the log reads shown, agree, shown, disagree.
     */
    @Test
    public void confirmDialogReportsEitherButtonAndOpensUrls() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder log = new StringBuilder();
        ZplayPrivacyPolicyCallback cb = new ZplayPrivacyPolicyCallback() {
            public void privacyPolicyShown() { log.append("shown "); }
            public void userAgreesToPrivacyPolicy() { log.append("agree "); }
            public void userDisagreesWithPrivacyPolicy() { log.append("disagree "); }
        };
        PermissionConfirmDialog.showDialog(a, cb);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm_ok).performClick();
        PermissionConfirmDialog.showDialog(a, cb);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm_close_iv).performClick();
        assertEquals("shown agree shown disagree ", log.toString());

        // openURL is given no context, and its VIEW intent is recorded on a, the activity the
        // dialogs were shown on.
        PermissionConfirmDialog.openURL("https://www.gamestudio.example/");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.gamestudio.example/", view.getDataString());
    }
}
