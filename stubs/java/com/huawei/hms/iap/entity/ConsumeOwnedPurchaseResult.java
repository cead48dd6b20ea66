/*
 * Stand-in for the HMS in-app purchases consume answer
 * (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult), which is not here.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
