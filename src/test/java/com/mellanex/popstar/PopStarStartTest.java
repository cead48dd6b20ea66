package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        assertTrue(sent.toString(), sent.contains("sendMessage 402"));
        assertTrue(sent.toString(), sent.contains("sendMessage 600")
                || sent.contains("sendMessage 601") || sent.contains("sendMessage 603"));

        ZplayJNI.postMessage(865);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }
}
