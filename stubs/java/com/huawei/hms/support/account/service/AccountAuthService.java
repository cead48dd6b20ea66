/*
 * Stand-in for the HMS account service (com.huawei.hms.support.account.service.AccountAuthService),
 * which is not here.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

public interface AccountAuthService {
    Intent getSignInIntent();
}
