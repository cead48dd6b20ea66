package com.mellanex.popstar.huawei.pps.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the splash ad broadcasts of HMS Core (display and dismissal) and logs them.
 */
public class ExSplashBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ExSplashReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: " + (intent == null ? null : intent.getAction()));
    }
}
