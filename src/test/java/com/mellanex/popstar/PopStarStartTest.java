/*
 * Checks what popStarA tells the game at start-up, and provides the helper toGame that the other
 * tests import statically.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.android.util.HwNotchSizeUtil;
import com.zplay.iap.ZplayJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopStarStartTest {

    /**
     * Reads every line ZplayJNI logged under its tag, in order, for the whole test, since nothing
     * here clears ShadowLog; callers search or count the result.
     */
    static List<String> toGame() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZplayJNI.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void startTellsTheGameAndReadsItsMessages() {
        Robolectric.buildActivity(popStarA.class).setup();

        List<String> sent = toGame();
        // 402 must be sent at start, along with one of 600, 601 or 603, whichever the SIM facts
        // select.
        assertTrue(sent.toString(), sent.contains("sendMessage 402"));
        assertTrue(sent.toString(), sent.contains("sendMessage 600")
                || sent.contains("sendMessage 601") || sent.contains("sendMessage 603"));

        // Message 865 must end in the connect-to-network toast within 300 ms of looper time.
        ZplayJNI.postMessage(865);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notchedScreenTellsTheGameItsUnsafeHeight() {
        // The static flag is read through HwNotchSizeUtil.hasNotchInScreen; the finally block
        // resets it so later tests in the same JVM see no notch.
        HwNotchSizeUtil.notch = true;
        try {
            popStarA game = Robolectric.buildActivity(popStarA.class).setup().get();
            int bar = game.getResources().getDimensionPixelSize(game.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android"));
            int height = game.getResources().getDisplayMetrics().heightPixels;
            // Scales the status-bar height to a 480-unit screen height: a 50 px bar on an 800 px
            // screen gives 480*50/800 = 30, and any fraction, such as 30.2, is rounded up to 31.
            int unsafe = (int) Math.ceil(480.0 * bar / height);
            assertTrue(unsafe > 0);
            assertTrue(toGame().toString(), toGame().contains("sendNumber 103 " + unsafe + " 0"));
        } finally {
            HwNotchSizeUtil.notch = false;
        }
    }
}
