package com.mellanex.popstar.tool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.mellanex.popstar.Helper;

/**
 * The device and app facts that Reporter sends with a payment record.
 */
public class PhoneInfoGetter {

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return Helper.getIMEI(context);
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's versionName, or "" when it can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
