/*
 * Device-type codes; SplashActivity sends PHONE with its splash ad request.
 */
package com.mellanex.popstar.huawei.pps.component;

public interface DeviceType {
    /**
     * 平板
     */
    int TABLET = 5;

    /**
     * 手机
     */
    int PHONE = 4;

    int BOX = 7;


}
