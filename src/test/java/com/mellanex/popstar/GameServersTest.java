/*
 * Runs the redeem box, net-time and Reporter flows against a local GameServer, built on port 80
 * with stubs/cdkeys.txt before each test and stopped after it. The network work finishes off the
 * main thread, so waitFor alternates real sleeps with main-looper idling until a result appears.
 * Some tests stop the server midway to check the error answers; nulling the field then keeps
 * stopServers from stopping it a second time.
 */
package com.mellanex.popstar;

import static com.mellanex.popstar.PopStarStartTest.toGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.mellanex.popstar.huawei.Reporter;
import com.zplay.iap.ZplayJNI;
import com.zplay.popstarjdb.huawei.R;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The redeem box, the net time and Reporter, against the stand-in servers (stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
public class GameServersTest {

    /**
     * Matches a four-digit year followed by two-digit month, day, hour, minute and second,
     * separated as "yyyy-MM-dd HH:mm:ss".
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    private GameServer server;

    @Before
    public void startServers() throws Exception {
        server = new GameServer(80, new File("stubs/cdkeys.txt"));
        server.start();
    }

    @After
    public void stopServers() {
        if (server != null) server.stop();
    }

    /**
     * Polls at most 100 times, each with a 50 ms sleep and 50 ms of looper time, about 5 s in all;
     * the final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for the toast count to rise above its value before the click. An identical earlier
     * toast therefore can't satisfy the check before the new answer arrives.
     */
    private static void redeem(int msg, String code, String toast) throws Exception {
        ZplayJNI.postMessage(msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog box = ShadowDialog.getLatestDialog();
        int shown = ShadowToast.shownToastCount();
        ((EditText) box.findViewById(R.id.call_phone_phoneView)).setText(code);
        box.findViewById(R.id.call_phone_commitBtn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redeemBoxChecksAndRedeemsCodes() throws Exception {
        popStarA game = Robolectric.buildActivity(popStarA.class).setup().get();
        // Order matters. An empty code is refused; the redeemed STAR000100 is refused on its
        // second use; the stopped server gives the network error; and offline gives the no-network
        // toast.
        redeem(861, "", "兑换码不能为空!");
        redeem(861, "STAR00010", "兑换码错误!");
        // Message 899 opens the same box as 861; an accepted code tells the game 1100 and closes
        // the box.
        redeem(899, "STAR000100", "恭喜您，获得100个星星币!!!");
        assertTrue(toGame().contains("sendMessage 1100"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        redeem(861, "STAR000100", "兑换码错误或已被使用!");
        server.stop();
        server = null;
        redeem(861, "STAR000500", "网络错误，请稍后重试!");
        shadowOf(game.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        redeem(861, "STAR000500", "没有检测到网络，请保持网络连接后重试！");
    }

    @Test
    public void netTimeComesFromTheTimeServer() throws Exception {
        Robolectric.buildActivity(popStarA.class).setup();
        ZplayJNI.postMessage(836);
        // Message 836 asks for the net time, which comes back to the game as sendData 180 in the
        // TIME format.
        waitFor(() -> toGame().stream().anyMatch(s -> s.matches("sendData 180 " + TIME)));
        assertTrue(popStarA.getopt("networktime").matches(TIME));
        long now = System.currentTimeMillis() / 1000;
        // httptime is in epoch seconds and must be within 5 s of the test's own clock.
        assertTrue(Math.abs(Long.parseLong(popStarA.getopt("httptime")) - now) < 5);

        server.stop();
        server = null;
        // Once the server is gone, both keys answer "".
        assertEquals("", popStarA.getopt("networktime"));
        assertEquals("", popStarA.getopt("httptime"));
    }

    @Test
    public void reporterPostsThePaymentToStats() throws Exception {
        // A plain Activity is enough here, because Reporter only needs it as a context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Reporter reporter = new Reporter();
        reporter.BeginPayment(activity, "order1", "6", "0.6");
        reporter.Finishpayment(activity, "00", "支付成功", "hw1");
        // The fourth Reporter log line marks the end of the post, and it must be the reply "ok".
        waitFor(() -> ShadowLog.getLogsForTag("Reporter").size() == 4);
        assertEquals("ok", ShadowLog.getLogsForTag("Reporter").get(3).msg);

        Map<String, String> form = server.getReports().get(0);
        // The form carries 15 fields. OrderID, price and discount are the strings given to
        // BeginPayment, while code, message and PlatformOrderID come from Finishpayment.
        assertEquals(15, form.size());
        assertEquals("order1 hw1 6 0.6 00 支付成功 1.0 zy246", form.get("OrderID") + " "
                + form.get("PlatformOrderID") + " " + form.get("Price") + " "
                + form.get("Discount") + " " + form.get("Code") + " " + form.get("Message") + " "
                + form.get("GameVersion") + " " + form.get("channel"));
    }
}
