/*
 * Stand-in for the native game's Java bridge (the game itself is a native host that is not here).
 * The game posts messages with postMessage; the Java side reads them with getMessage, in order.
 * What Java tells the game is logged under the tag "ZplayJNI", so that a run or a test can read it.
 */
package com.zplay.iap;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ZplayJNI {

    public static final String TAG = "ZplayJNI";

    private static final ConcurrentLinkedQueue<Integer> messages = new ConcurrentLinkedQueue<>();

    /** The game's side: posts a message for Java to read with getMessage. */
    public static void postMessage(int funcId) {
        messages.add(funcId);
    }

    /** The next message that the game posted, or 0 when there is none. */
    public static int getMessage() {
        Integer funcId = messages.poll();
        return funcId == null ? 0 : funcId;
    }

    public static void sendMessage(int msg) {
        Log.i(TAG, "sendMessage " + msg);
    }

    public static void sendData(int type, String data) {
        Log.i(TAG, "sendData " + type + " " + data);
    }

    public static void sendNumber(int type, int a, int b) {
        Log.i(TAG, "sendNumber " + type + " " + a + " " + b);
    }
}
