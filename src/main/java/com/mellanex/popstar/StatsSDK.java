/*
 * Statistics facade that keeps the most recent Context and logs custom events. trackEvent splits
 * "name|value" messages and dispatches them to the onEvent overloads.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatsSDK {
    /**
     * Constant true, so trackCustonEvent always writes its debug line.
     */
    public static final boolean isEnableLog = true;
    private static final String TAG = "StatsSDK";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void initOnActivity(Activity act) {
        context = act;
    }

    /**
     * Each lifecycle call overwrites context, so it holds whichever activity was passed last.
     */
    public static void onResume(Activity act) {
        context = act;
    }

    public static void onPause(Activity act) {
        context = act;
    }

    public static void onDestroy(Activity activity) {

    }

    public static void trackCustonEvent(String eventName) {
        if (isEnableLog) {
            Log.d(TAG, "trackCustonEvent --> " + eventName);
        }
    }

    public static void onEvent(String key, String value) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put(key, value);
    }

    public static void onEvent(String eventName) {

    }

    /**
     * "level|3" calls onEvent("level", "3"), and "level" calls onEvent("level"). Parts after the
     * second are dropped, and "" yields one empty element, so onEvent("") is called.
     */
    public static void trackEvent(String msg) {
        String[] datas = msg.split("\\|");
        if (datas.length == 1) {
            StatsSDK.onEvent(datas[0]);
        } else {
            StatsSDK.onEvent(datas[0], datas[1]);
        }
    }
}
