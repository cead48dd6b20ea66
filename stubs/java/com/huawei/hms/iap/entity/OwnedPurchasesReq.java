/*
 * Stand-in for the HMS in-app purchases owned-purchases request
 * (com.huawei.hms.iap.entity.OwnedPurchasesReq), which is not here.
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
