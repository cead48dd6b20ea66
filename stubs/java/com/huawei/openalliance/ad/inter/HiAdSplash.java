/*
 * Stand-in for the ads SDK's splash settings (the SDK is not here): the slogan time that splash
 * views wait before reporting dismissal, and whether a splash slot can be served.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {

    private static HiAdSplash instance;

    private long sloganDefTime = 2000;

    private HiAdSplash() {
    }

    public static synchronized HiAdSplash getInstance(Context context) {
        if (instance == null) {
            instance = new HiAdSplash();
        }
        return instance;
    }

    public void setSloganDefTime(long millis) {
        sloganDefTime = millis;
    }

    public long getSloganDefTime() {
        return sloganDefTime;
    }

    /** True when the slot names an ad id. */
    public boolean isAvailable(AdSlotParam param) {
        if (param == null || param.getAdIds() == null) {
            return false;
        }
        for (String adId : param.getAdIds()) {
            if (!TextUtils.isEmpty(adId)) {
                return true;
            }
        }
        return false;
    }
}
