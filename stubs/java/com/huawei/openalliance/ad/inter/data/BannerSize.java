/*
 * Stand-in for the ads SDK's banner sizes (the SDK is not here), in dp.
 */
package com.huawei.openalliance.ad.inter.data;

public class BannerSize {

    public static final BannerSize BANNER = new BannerSize(320, 50);

    private final int width;
    private final int height;

    private BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
