/*
 * Builds two non-cancelable permission dialogs and passes each button press to the listener given
 * at construction. show() maps its buttons to onAllowed and onRefused, and showSetting() maps them
 * to onSetting and onRefused. Neither dialog asks for permissions or opens settings itself; the
 * listener does that work. Because setCancelable(false) blocks back and outside taps, a button
 * press is the only way either dialog reports back.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Explains why the game needs its permissions. show() lets the user allow a new request or
 * refuse; showSetting() is for permissions denied for good, which only the system settings can
 * still grant.
 */
public class PermissionNotice {
    private final Activity mActivity;
    private final PermissionNoticeListener mListener;

    /**
     * The activity must still be alive when show or showSetting runs, because AlertDialog.Builder
     * attaches the dialog to its window.
     */
    public PermissionNotice(Activity activity, PermissionNoticeListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show() {
        // The refuse button calls the same onRefused as showSetting's refuse button, so the
        // listener cannot tell which of the two dialogs the user refused.
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请")
                .setMessage("为了正常进行游戏、保存游戏进度并为您提供广告服务，游戏需要获取手机/电话、存储和位置权限。")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onAllowed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onRefused();
                    }
                })
                .show();
    }

    /**
     * Only "去设置" leads to onSetting; opening the system settings page is left entirely to the
     * listener.
     */
    public void showSetting() {
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请")
                .setMessage("游戏所需的权限已被拒绝，现在只能在系统设置中开启。请在设置-权限中允许手机/电话、存储和位置权限。")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onSetting();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onRefused();
                    }
                })
                .show();
    }
}
