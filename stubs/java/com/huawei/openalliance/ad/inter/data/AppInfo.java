/*
 * Stand-in for the ads SDK's description of an app that an ad offers (the SDK is not here). The
 * stand-in serves no app ads, so it never makes one; listeners only receive it.
 */
package com.huawei.openalliance.ad.inter.data;

public class AppInfo {
}
