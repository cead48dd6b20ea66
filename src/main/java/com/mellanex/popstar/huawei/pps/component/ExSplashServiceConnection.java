package com.mellanex.popstar.huawei.pps.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * The connection to HMS Core's splash ad service, bound by SplashActivity. It only needs the
 * service to be reached once, so it unbinds as soon as it is connected.
 */
public class ExSplashServiceConnection implements ServiceConnection {
    private static final String TAG = "ExSplashConnection";

    private final Context context;

    public ExSplashServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected: " + name);
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected: " + name);
    }
}
