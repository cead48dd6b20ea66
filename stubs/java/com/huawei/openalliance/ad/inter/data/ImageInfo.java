/*
 * Stand-in for the ads SDK's image of a native ad (the SDK is not here): where the image is.
 */
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {

    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
