/*
 * Login bridge that implements CommonInterface but only logs. Login logs the requested type and
 * stores the activity, while init and the lifecycle hooks do nothing. The int constants are codes,
 * and several names share a value, such as LoginQQ and BindFaild at 2, or LoginQQSuccess and
 * CreateNewVistor at 7.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mellanex.popstar.common.CommonInterface;

public class LoginSDK implements CommonInterface {
    public static final int LoginFaild = 0;
    public static final int LoginOther = 5;
    public static final int LoginQQ=2;
    public static final int LoginWechat=1;
    public static final int BindFaild = 2;
    public static final int BindWechat = 3;
    public static final int BindQQ = 4;
    public static final int BindOtherSuccess = 5;
    public static final int LoginWechatSuccess = 6;
    public static final int CreateNewVistor = 7;
    public static final int LoginQQSuccess=7;
    public static final int LoginOtherSuccess=8;
    public static final int BindWechatSuccess=3;
    public static final int BindQQSuccess=4;
    public static final int LoginUserInfo = 9;
    public static final int UserInfoClosed = 10;
    public static final int UserNickName = 11;
    public static final int UserFaceURL = 12;
    public static final int DeviceId = 13;
    public static final int ResetVistorSuccess = 14;
    public static final int ResetVistorFaild = 15;
    public static final int DeviceIdForReset = 16;
    public static final int LoginVisitor = 0;
    public static final int VisitorID = 1;
    private Activity activity;

    public void init(Activity activity) {
    }

    /**
     * Only logs loginType and keeps the activity; no login flow runs here.
     */
    public void Login(Activity activity, int loginType) {
        Log("login type=" + loginType);
        this.activity=activity;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Logs at info level under the tag "Login".
     */
    public static void Log(String str) {
        Log.i("Login", str);
    }
}
