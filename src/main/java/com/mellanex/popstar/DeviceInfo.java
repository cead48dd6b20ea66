package com.mellanex.popstar;

import com.mellanex.popstar.huawei.pps.component.SplashActivity;

public class DeviceInfo {

    /**
     * Whether the screen is a foldable's unfolded one, as SplashActivity measured it at launch.
     */
    public static boolean isFoldable() {
        return SplashActivity.isFolded;
    }
}
