/*
 * Stand-in for the HMS in-app purchases consume request
 * (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq), which is not here.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
