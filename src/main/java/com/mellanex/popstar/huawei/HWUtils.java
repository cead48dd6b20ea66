/*
 * Answers screen questions for fitting the game under a notch: whether one exists, the full
 * display size in pixels and the status bar height. Each method reads the system afresh on every
 * call, and they share no state.
 */
package com.mellanex.popstar.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Screen facts for fitting the game under a notch.
 */
public class HWUtils {
    private static final String TAG = "HWUtils";

    public static class ScreenSize {
        public int Width;
        public int Height;
    }

    /**
     * Whether the screen has a notch: asked of the Huawei system utility where there is one,
     * otherwise (from API 28) of the window's display cutout.
     */
    public static boolean hasNotchInScreen(Context context) {
        try {
            // The class is present only on Huawei systems; elsewhere loadClass throws, and the
            // cutout check below runs instead.
            Class<?> util = context.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = util.getMethod("hasNotchInScreen");
            // The method is static, so the object given to invoke is ignored.
            return (Boolean) get.invoke(util);
        } catch (Exception e) {
            Log.i(TAG, "hasNotchInScreen: no Huawei notch utility");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null until the decor view is attached, so an early call reports no
            // notch.
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    public static ScreenSize getScreenSizeInPixel(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics cover the whole display, system bar areas included, unlike the app's own
        // area.
        wm.getDefaultDisplay().getRealMetrics(dm);
        ScreenSize size = new ScreenSize();
        size.Width = dm.widthPixels;
        size.Height = dm.heightPixels;
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing dimen gives id 0, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
