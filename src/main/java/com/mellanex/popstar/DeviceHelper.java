/*
 * Sets a window option for activities that only takes effect from API 28; older versions are left
 * unchanged.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class DeviceHelper {

    /**
     * From API 28 lays the window into the short-edge display cutout, as the splash activities do.
     */
    public static void ExtendCutoutScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the attributes back is what makes the window apply the changed cutout mode.
            activity.getWindow().setAttributes(lp);
            // These flags let the content lie under the system bars while its insets stay steady
            // as the bars show or hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
