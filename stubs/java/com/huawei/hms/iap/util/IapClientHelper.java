/*
 * Stand-in for the HMS in-app purchases helper (com.huawei.hms.iap.util.IapClientHelper), which
 * is not here. It reads the return code that an HMS Core page's result carries; a result with
 * none is a failure (-1).
 */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.Iap;

public class IapClientHelper {

    public static int parseRespCodeFromIntent(Intent data) {
        if (data == null) {
            return -1;
        }
        return data.getIntExtra(Iap.EXTRA_RETURN_CODE, -1);
    }
}
