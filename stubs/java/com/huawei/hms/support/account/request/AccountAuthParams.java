/*
 * Stand-in for the HMS account service's sign-in parameters
 * (com.huawei.hms.support.account.request.AccountAuthParams), which are not here.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
