/*
 * Exercises two popStarA paths. The first is getopt's key-to-answer table, which reads device
 * facts that the shadows set before setup. The second is the input prompts that
 * ZplayJNI.postMessage opens, whose typed text comes back as sendData lines. Both paths are
 * checked through the lines ZplayJNI logs, which PopStarStartTest.toGame collects.
 */
package com.mellanex.popstar;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.mellanex.popstar.PopStarStartTest.toGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.zplay.iap.ZplayJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameQueriesTest {

    @Test
    public void getoptAnswersFromSettingsAndDevice() {
        // The controller is built but not yet set up, so the telephony and Wi-Fi shadows can be
        // filled in before onCreate reads them.
        ActivityController<popStarA> c = Robolectric.buildActivity(popStarA.class);
        ShadowTelephonyManager tm = shadowOf(c.get().getSystemService(TelephonyManager.class));
        tm.setDeviceId("860000000000001");
        tm.setSubscriberId("460011234567890");
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        ShadowWifiManager wm =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class));
        wm.setConnectionInfo(wifi);
        c.setup();
        // A Unicom IMSI (46001) is operator 2, which the game hears as 601.
        assertTrue(toGame().contains("sendMessage 601"));

        // Key and expected answer alternate. "toast:hi:x" and "HapticFeedback" both answer "" and
        // act through side effects, checked next: the toast text "hi" and a 40 ms vibration.
        answers("channel", "zy246", "version", "1.0", "verCode", "1",
                "packageName", "com.zplay.popstarjdb.huawei", "banner", "55", "isShare", "0",
                "showWeixin", "0", "paymentmethod", "huawei", "imei", "860000000000001",
                "imsi", "460011234567890", "mac", "aa:bb:cc:dd:ee:ff", "resolution", "320*470",
                "os", android.os.Build.VERSION.RELEASE, "getsim", "1", "isNetConnected", "1",
                "toast:hi:x", "", "HapticFeedback", "");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(40, shadowOf(c.get().getSystemService(Vibrator.class)).getMilliseconds());

        // Offline, and with the phone facts not permitted.
        shadowOf(c.get().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // Off the network and with the phone and Wi-Fi permissions removed, the same keys must
        // give "0" or "" instead of throwing.
        tm.setReadPhoneStatePermission(false);
        wm.setAccessWifiStatePermission(false);
        answers("isNetConnected", "0", "imei", "", "imsi", "", "mac", "");
    }

    /**
     * Takes key/answer pairs, so an odd-length list throws on its last key; the assert message is
     * the key, which names the query that failed.
     */
    private static void answers(String... asked) {
        for (int i = 0; i < asked.length; i += 2) {
            assertEquals(asked[i], asked[i + 1], popStarA.getopt(asked[i]));
        }
    }

    /**
     * Posts msg and gives the main looper 200 ms to show the prompt. It types into the dialog's
     * single view, clicks the button and runs the remaining tasks. It returns the last line sent
     * to the game, which is an older line if the click sent nothing.
     */
    private static String prompt(int msg, String text, int button) {
        ZplayJNI.postMessage(msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = toGame();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void promptsValidateAndSendWhatWasTyped() {
        Robolectric.buildActivity(popStarA.class).setup();
        // Each message has its own data id: 848 sends 150, 849, 812 and 814 send 190, and 850
        // sends 160; 812 takes any text.
        assertEquals("sendData 150 star1", prompt(848, "star1", BUTTON_POSITIVE));
        assertEquals("sendData 190 13800138000", prompt(849, "13800138000", BUTTON_POSITIVE));
        assertEquals("sendData 160 13800138000", prompt(850, "13800138000", BUTTON_POSITIVE));
        assertEquals("sendData 190 any", prompt(812, "any", BUTTON_POSITIVE));
        assertEquals("sendData 190 100000", prompt(814, "100000", BUTTON_POSITIVE));

        // Rejected entries show a format toast and send nothing, so the line count taken here must
        // be unchanged afterward.
        int sent = toGame().size();
        prompt(813, "23800138000", BUTTON_POSITIVE);
        assertEquals("手机号码格式不正确，请检查！", ShadowToast.getTextOfLatestToast());
        prompt(814, "10000", BUTTON_POSITIVE);
        assertEquals("邮编号码格式不正确，请检查！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, toGame().size());

        // Cancelling sends the 160 id with no value as its last line; the first line sent after
        // the count was taken is 150, also with no value.
        assertEquals("sendData 160 ", prompt(850, "13800138000", BUTTON_NEGATIVE));
        assertEquals("sendData 150 ", toGame().get(sent));
    }
}
