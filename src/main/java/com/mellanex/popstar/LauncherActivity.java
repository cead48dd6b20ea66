/*
 * Entry activity that asks for runtime permissions through its base class and opens popStarA once
 * the four required permissions are granted. Before the check it uses reflection to set a flag on
 * the current ActivityThread. Every path to the game goes through toNext, which also finishes this
 * activity.
 */
package com.mellanex.popstar;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.mellanex.popstar.ui.PermissionCheckerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class LauncherActivity extends PermissionCheckerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCheckPermissionBefore() {
        // Runs closeAndroidPDialog before the base class checks permissions, then hands true back
        // to it.
        closeAndroidPDialog();
        return true;
    }

    @Override
    public void goNext(boolean isOpen) {
        // isOpen is ignored; this always proceeds to the game.
        toNext();
    }

    /**
     * 根据自身业务定制需要申请的权限
     */
    @Override
    public String[] getAppPermissions() {
        // The two location permissions are requested but are not in the required list, so denying
        // them still lets the game start.
        return new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
    }

    /**
     * 根据自身业务，定制业务所必须的权限
     */
    @Override
    public String[] getAppNecessaryPermissions() {
        return new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS,
        };
    }

    @Override
    public void onCheckPermissionFinished(List<String> grantedPermissions) {
        super.onCheckPermissionFinished(grantedPermissions);

        // Moves on only when every permission from getAppNecessaryPermissions is reported as
        // granted; otherwise this activity stays open.
        if(isGrantedAllPermissions(getAppNecessaryPermissions(), grantedPermissions)){
            //必需权限都已授予才跳转
            toNext();
        }
    }

    @Override
    public void onRequestPermissionsFinished(List<String> grantedPermissions, Map<String, Boolean> rejectPermissions) {
        super.onRequestPermissionsFinished(grantedPermissions, rejectPermissions);

        if(isGrantedAllPermissions(getAppNecessaryPermissions(), grantedPermissions)){
            //必需权限都已授予才跳转
            toNext();
        }
    }

    public void toNext() {
        // finish follows startActivity so that Back from the game does not return to this screen.
        Intent intent = new Intent(this, popStarA.class);
        startActivity(intent);

        finish();
    }

    /**
     * Uses reflection on hidden platform members to set mHiddenApiWarningShown to true on the
     * current ActivityThread. Any failure, for example the field not existing on the running
     * platform, is printed and ignored.
     */
    private void closeAndroidPDialog() {
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
