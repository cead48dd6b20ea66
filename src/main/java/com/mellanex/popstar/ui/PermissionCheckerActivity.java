/*
 * onCreate first finishes an instance started from the launcher when it is not the task root. It
 * then calls the subclass's onCheckPermissionBefore and continues into CheckAppPermission only if
 * that returns true. CheckAppPermission reports the already granted permissions through
 * onCheckPermissionFinished and, if any are missing, asks the system for the full list. The
 * system's answer arrives in onRequestPermissionsResult, which splits it into a list of granted
 * names and a map of refused names before calling onRequestPermissionsFinished. Subclasses
 * override these two hooks to decide when goNext runs.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态获取权限
 * Base activity: runs the subclass setup, then checks and requests the permissions it lists.
 */
public abstract class PermissionCheckerActivity extends Activity {

    private static final String TAG = "PermissionActivity";

    /**
     * Both request codes share one value. Each is matched only in its own callback (the permission
     * result or the activity result), so they never get confused with each other.
     */
    private final int PermissionRequestCode = 20190821;
    private final int ActivityResultRequestCode = 20190821;

    /**
     * 初始化APP后&获取权限前执行
     * 需调用者自定义
     */
    public abstract boolean onCheckPermissionBefore();

    /**
     * 配置App动态获取的权限列表
     */
    public abstract String[] getAppPermissions();

    /**
     * 配置App必备的动态获取的权限列表
     */
    public abstract String[] getAppNecessaryPermissions();

    /**
     * 执行下一步& 空Activity结束
     */
    public abstract void goNext(boolean isPermissionGranted);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // 非任务根且由启动器再次启动时直接结束
        Intent intent = getIntent();
        if (!isTaskRoot()
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())
        ) {
            Log.w(TAG, "Intent.CATEGORY_LAUNCHER && Intent.ACTION_MAIN");
            // Returning before onCheckPermissionBefore means the subclass never builds its views
            // or fields for this copy.
            finish();
            return;
        }

        // The subclass decides whether to check permissions. Returning false means it continues
        // the flow itself.
        if (!onCheckPermissionBefore()) {
            return;
        }

        CheckAppPermission();
    }

    /**
     * Package-private so subclasses, for example from dialog callbacks, can re-run the whole
     * check.
     */
    void CheckAppPermission() {
        // Below Android 6.0, permissions are granted at install, so every listed permission is
        // reported as granted without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0以下不需要动态获取权限
            onCheckPermissionFinished(Arrays.asList(getAppPermissions()));
            return;
        }

        Log.i(TAG, "CheckAppPermission: " + Build.VERSION.SDK_INT);
        /**
         * 配置需动态获取的权限
         */
        String[] mAppPermissions = getAppPermissions();
        // A null or empty list ends here with no callback at all, so a subclass must not wait for
        // one in that case.
        if (mAppPermissions == null || mAppPermissions.length == 0) {
            return;
        }

        /* 存放已授予 和未授予的权限 Granted Permissions & Denied Permissions */
        List<String> mPermissionGranted = new ArrayList<String>();
        List<String> mPermissionDenied = new ArrayList<String>();

        /* 获取权限 Check Permissions */
        for (int i = 0; i < mAppPermissions.length; i++) {
            /* Android 6.0以上版本动态获取权限的方法 */
            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(mAppPermissions[i])) {
                Log.i(TAG, "CheckAppPermission: " + mAppPermissions[i] + " Granted!");
                mPermissionGranted.add(mAppPermissions[i]);
            } else {
                Log.w(TAG, "CheckAppPermission: " + mAppPermissions[i] + " Denied!");
                mPermissionDenied.add(mAppPermissions[i]);
            }
        }

        /* 检测完后的回调 */
        onCheckPermissionFinished(mPermissionGranted);

        /* 如果需要申请权限 */
        if (mPermissionGranted.size() < mAppPermissions.length) {
            // Requests the whole array, including permissions already granted. For example, with
            // [A, B] and only A granted, onCheckPermissionFinished receives [A] and then [A, B] is
            // requested, and the answer comes back through onRequestPermissionsResult.
            requestPermissions(mAppPermissions, PermissionRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityResultRequestCode) {
            // Returning from any activity started with this code re-runs the full check and calls
            // onCheckPermissionFinished again.
            CheckAppPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionRequestCode == requestCode) {
            /* 已授予过的权限 */
            List<String> mGrantedPersimissions = new ArrayList<String>();
            /* 被拒绝的权限及是否应显示说明 */
            Map<String, Boolean> mRejectPersimissions = new HashMap<String, Boolean>();
            // permissions and grantResults are parallel arrays read at the same index. If the
            // request is cancelled, both are empty, and the hook receives an empty list and an
            // empty map.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mGrantedPersimissions.add(permissions[i]);
                    Log.i(TAG, "Permissions " + permissions[i] + " Granted!!");
                } else {
                    // Each refused permission is stored with the result of
                    // shouldShowRequestPermissionRationale for it.
                    boolean shouldRequest = shouldShowRequestPermissionRationale(permissions[i]);
                    mRejectPersimissions.put(permissions[i], shouldRequest);
                    Log.w(TAG, "Permissions " + permissions[i] + " Denied!!!  | shouldShow="+shouldRequest);
                }
            }
            // Called even when everything was granted, in which case the map is empty.
            onRequestPermissionsFinished(mGrantedPersimissions, mRejectPersimissions);
        }

    }

    /**
     * 获取权限完成后的回调
     */
    public void onCheckPermissionFinished(List<String> grantedPermissions) {
        // The default only logs. GameSplashActivity calls super and then makes its own decision.
        Log.i(TAG, "onCheckPermissionFinished: grantedPermissions:" + grantedPermissions.size());
    }

    public void onRequestPermissionsFinished(List<String> grantedPermissions, Map<String, Boolean> rejectPermissions) {
        // Logs the counts of granted and refused permissions from this request.
        Log.i(TAG, "onRequestPermissionsFinished: grantedPermissions:" + grantedPermissions.size() + " deniedPermissions:"+ rejectPermissions.size());

        String[] mNecessaryPermissions = getAppNecessaryPermissions();
        for (int i = 0; i < mNecessaryPermissions.length; i++) {
            if (rejectPermissions.containsKey(mNecessaryPermissions[i])) {
                boolean shouldRequest = rejectPermissions.get(mNecessaryPermissions[i]);
            }
        }
    }

    /**
     * check Must Permission
     */
    public static boolean isGrantedAllPermissions(String[] needPermission, List<String> grantedPermissions) {
        // Membership only: order and duplicates do not matter, and an empty needPermission gives
        // true. For example, need [A, B] with granted [B, A, C] gives true, while granted [A]
        // gives false.
        if (grantedPermissions.containsAll(Arrays.asList(needPermission))) {
            return true;
        }
        return false;
    }


}
