/*
 * Robolectric tests of popStarA's own dialogs: the user-info page, the login-failure prompt and
 * the two getopt keys that open policy pages. Each test builds the activity fresh and drives a
 * dialog through its views or its button text. What the game was told is read from the lines
 * ZplayJNI logs under its tag, alongside toasts and started activities.
 */
package com.mellanex.popstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellanex.popstar.huawei.HMSGameSDK;
import com.mellanex.popstar.ui.ConsentTest;
import com.zplay.iap.ZplayJNI;
import com.zplay.popstarjdb.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GamePromptTest {

    /**
     * setup() runs create, start and resume, so the start-up messages have already been sent
     * before the test acts.
     */
    private static popStarA start() {
        return Robolectric.buildActivity(popStarA.class).setup().get();
    }

    /**
     * Runs 100 ms of main-looper work so that a posted dialog exists, then clicks the first view
     * in the newest dialog whose text contains the given text; found.get(0) throws if no view
     * matches.
     */
    private static void clickText(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void userInfoPageSendsTheEntryOrTheClose() {
        start();
        String tip = "请输入您的QQ号";
        popStarA.showUserInfoPage(tip);
        Dialog d = ShadowDialog.getLatestDialog();
        // A second call while the page is still up must reuse the same dialog instead of stacking
        // another one.
        popStarA.showUserInfoPage(tip);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(tip, ((TextView) d.findViewById(R.id.user_info_tip_tv)).getText().toString());
        ((EditText) d.findViewById(R.id.user_info_input_et)).setText("12345");
        d.findViewById(R.id.user_info_submit_btn).performClick();
        assertFalse(d.isShowing());

        popStarA.showUserInfoPage(tip);
        ShadowDialog.getLatestDialog().findViewById(R.id.user_info_close_iv).performClick();
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZplayJNI.TAG)) {
            sent.append(item.msg).append('|');
        }
        // Joining the log with pipes makes the order checkable: submit sends 209 with the typed
        // "12345", then the close icon sends 210 with an empty value.
        assertTrue(sent.toString(), sent.toString().contains("|sendData 209 12345|sendData 210 |"));
    }

    @Test
    public void loginPromptQuitsOrSignsInAgainOffline() {
        popStarA a = start();
        // While offline, tapping "去认证" must both show the connect-to-network toast and still start
        // the sign-in page.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        popStarA.onLoginFaild();
        // Drains the activities started during setup, so the next read returns only what the click
        // starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        clickText("去认证");
        assertEquals("请连接网络之后进行实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(HMSGameSDK.REQUEST_SIGN_IN, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Retrying sign-in keeps the game running; only "退出游戏" on the second prompt finishes it.
        assertFalse(a.isFinishing());

        popStarA.onLoginFaild();
        clickText("退出游戏");
        assertTrue(a.isFinishing());
    }

    @Test
    public void getoptPolicyKeysOpenTheirPages() {
        popStarA a = start();
        // getopt answers "" for both keys; the page it opens is the real effect, checked by
        // ConsentTest.assertPage.
        assertEquals("", popStarA.getopt("yinsixieyi"));
        ConsentTest.assertPage(a, "https://www.studio.example/zh/privacy-policy-2");
        assertEquals("", popStarA.getopt("fuwutiaokuan"));
        ConsentTest.assertPage(a, "https://www.studio.example/zh/terms-of-service-2");
    }
}
