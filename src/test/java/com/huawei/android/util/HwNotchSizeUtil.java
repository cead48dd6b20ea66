package com.huawei.android.util;

/** The device's notch utility, as a notched Huawei phone has it; tests say whether it has one. */
public class HwNotchSizeUtil {

    public static boolean notch;

    public static boolean hasNotchInScreen() {
        return notch;
    }
}
