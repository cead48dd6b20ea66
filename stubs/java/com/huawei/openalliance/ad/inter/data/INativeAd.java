/*
 * Stand-in for the ads SDK's native ad (the SDK is not here).
 */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    List<ImageInfo> getImageInfos();

    int getCreativeType();

    boolean isExpired();

    boolean isValid();

    String getTitle();

    String getLabel();
}
