/*
 * Stand-in for the HMS account service's entry point
 * (com.huawei.hms.support.account.AccountAuthManager), which is not here. The service's sign-in
 * intent names HMS Core's sign-in page (ACTION_SIGN_IN); HMS Core is not here, so in a run the
 * host answers with the activity result, which carries the signed-in account as EXTRA_OPEN_ID and
 * EXTRA_DISPLAY_NAME. A result without an open id (cancelled, failed) is not signed in.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {

    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.action.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(ACTION_SIGN_IN);
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String openId = data == null ? null : data.getStringExtra(EXTRA_OPEN_ID);
        if (TextUtils.isEmpty(openId)) {
            return Tasks.fromException(new Exception("not signed in"));
        }
        return Tasks.fromResult(new AuthAccount(openId, data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
