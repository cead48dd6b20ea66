package com.mellanex.popstar.ui;

/**
 * The user's answer to a PermissionNotice.
 */
public interface PermissionNoticeListener {
    void onAllowed();

    void onRefused();

    void onSetting();
}
