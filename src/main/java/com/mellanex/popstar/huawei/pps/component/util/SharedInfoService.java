/*
 * Stores whether the user agreed to the privacy protocol, in a private preferences file. It uses
 * one shared instance tied to the application context, which getInstance replaces when a different
 * application context arrives.
 */
package com.mellanex.popstar.huawei.pps.component.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user agreed to the privacy protocol, so the splash ad service is bound only
 * after consent.
 */
public class SharedInfoService {
    private static final String SP_NAME = "SharedInfo";
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";

    private static SharedInfoService sInstance;

    private final Context mContext;

    private SharedInfoService(Context context) {
        mContext = context;
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SharedInfoService(app);
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsAgreeProtocol() {
        return getPrefs().getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocl(boolean isAgree) {
        // commit writes at once, so a read right after sees the new value; until a value is first
        // set, the answer is false.
        getPrefs().edit().putBoolean(KEY_AGREE_PROTOCOL, isAgree).commit();
    }
}
