/*
 * Runs Android runtime permission checks and requests for one activity and reports the outcome
 * through a single listener. One shared instance comes from getInstance, and init must run first,
 * because it stores the activity and listener and builds the notice dialog that the later steps
 * use. CheckAppPermission tests each permission, reports success at once when all are held, and
 * otherwise asks the system for them. The activity has to forward onRequestPermissionsResult and
 * onActivityResult here so that denials lead to the notice or the settings page, and a return from
 * settings leads to another check. isAllPermissionsHadGranted records success for
 * ShowPermissionDialog and isAllPermissionsGranted.
 */
package com.mellanex.popstar.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    private final static String TAG = "PermissionManager";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * activity, listener and flag.
     */
    private static PermissionManager sInstance;
    /**
     * Set to true on each success path. No shown code sets it back to false.
     */
    private boolean isAllPermissionsHadGranted = false;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult. Results with any
     * other code are ignored.
     */
    private final int PermissionRequestCode = 20191111;  //申请权限代码
    /**
     * Passed with the settings intent and matched in onActivityResult to start a new check.
     */
    private final int ActivityResultRequestCode = 20191111;  //设置页面返回代码
    private PermissionResultListener mListener = null;
    private PermissionNotice mNotice;
    private Activity mActivity = null;

    /**
     * The full set that is checked and requested in CheckAppPermission.
     */
    public String[] getAppPermissions() {
        String[] mPermissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        return mPermissions;
    }

    /**
     * Every entry must be granted before success is reported. It holds the same four entries as
     * getAppPermissions.
     */
    public String[] getAppNecessaryPermissions() {
        String[] mPermissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        return mPermissions;
    }

    /**
     * Reports success only. If a necessary permission is missing, it does nothing, and the outcome
     * is decided later by the request result.
     */
    public void onCheckPermissionFinished( List<String> grantedPermissions ) {

        boolean everyPermissionGranted = isGrantedAllPermissions( getAppNecessaryPermissions(), grantedPermissions );

        if( everyPermissionGranted ) {
            isAllPermissionsHadGranted = true;
            if( mListener != null )
                mListener.onResult( true );
        }

    }

    /**
     * A denied permission whose rationale flag is false leads to the settings dialog. Any other
     * missing permission leads to the plain notice, whose allow button requests again.
     */
    public void onRequestPermissionsFinished(  List<String> grantedPermissions, Map<String, Boolean> deniedPermissionsRational ) {

        Log.i(TAG, "onRequestPermissionsFinished: grantedPermissions:" + grantedPermissions.size() + " deniedPermissions:" + deniedPermissionsRational.size() );
        boolean hasNotGranted = false;
        boolean hasDenied = false;

        String[] necessaryPermissions = getAppNecessaryPermissions();

        // Every necessary permission that is not in the granted list counts, so an interrupted
        // request, which reports nothing, is not taken for success.
        for( int i = 0; i < necessaryPermissions.length; i++ ) {

            if( !grantedPermissions.contains( necessaryPermissions[i]) ) {
                hasNotGranted = true;
                // Example: if READ_PHONE_STATE is denied with rationale true and the rest are
                // granted, hasDenied stays false and show() is used. A permission absent from the
                // map gives null and is not counted as denied.
                if( Boolean.FALSE.equals( deniedPermissionsRational.get( necessaryPermissions[i] ) ) )
                    hasDenied = true;

            }
        }

        if(  hasNotGranted ) {
            if( hasDenied )
                mNotice.showSetting();
            else
                mNotice.show();
        }
        else
        {
            isAllPermissionsHadGranted = true;
            if( mListener != null )
                mListener.onResult( true );
        }

    }

    public void ShowPermissionDialog() {

        // Skipped once success is recorded, or before init has supplied the activity and notice.
        if( !isAllPermissionsHadGranted && mActivity != null && mNotice != null ) {
            // The dialog is shown on the UI thread, so this method can be called from any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNotice.show();
                }
            });
        }
    }

    public static PermissionManager getInstance( ) {

        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Calling init again replaces the activity, listener and notice that the other methods use.
     */
    public void init( Activity activity, PermissionResultListener listener ) {
        mActivity = activity;
        mListener = listener;

        mNotice = new PermissionNotice( mActivity, new PermissionNoticeListener(){

            @Override
            public void onSetting() {

                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI opens this app's own details page.
                localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivityForResult(localIntent, ActivityResultRequestCode);
            }

            @Override
            public void onRefused() {

                // Reports failure without changing the flag, so a later check can still succeed.
                if( mListener != null )
                    mListener.onResult(false);
            }

            @Override
            public void onAllowed() {

                // Passes retry true so that missing permissions are requested again.
                CheckAppPermission(true);
            }
        });
    }

    public void CheckAppPermission( boolean retry ) {

        // Below API 23 permissions are granted at install, so success is reported without any
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isAllPermissionsHadGranted = true;
            if( mListener != null )
                mListener.onResult(true);
            return;
        }

        Log.i(TAG, "CheckAppPermission: " + Build.VERSION.SDK_INT);
        String[] mPermissions = getAppPermissions();
        if( mPermissions == null ) {
            return;
        }

        List<String> grantedPermissions = new ArrayList<>();

        List<String> deniedPermissions = new ArrayList<>();
        for( int i = 0; i < mPermissions.length; i++) {
            if( mActivity.checkSelfPermission( mPermissions[i] ) == PackageManager.PERMISSION_GRANTED ) {
                Log.i(TAG, "CheckAppPermission: " + mPermissions[i] + " Granted!" );
                grantedPermissions.add( mPermissions[i]);
            }
            else {
                Log.w(TAG, "CheckAppPermission: "+ mPermissions[i] + " Denied!" );
                deniedPermissions.add( mPermissions[i]);
            }
        }

        // When all four are held, success is reported here and no request follows, because the
        // granted count equals the array length. Example: with three granted, nothing is reported,
        // and with retry set all four are requested.
        onCheckPermissionFinished( grantedPermissions );

        // 申请权限
        if( retry && grantedPermissions.size() < mPermissions.length )
            mActivity.requestPermissions(mPermissions, PermissionRequestCode);
    }


    /**
     * The grant results line up by index with permissions.
     */
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        switch( requestCode ) {
            case PermissionRequestCode:
                //权限通过检查
                List<String> grantedPermissions = new ArrayList<>();
                Map<String, Boolean> deniedPermissionsRational = new HashMap<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        // The rationale is read right after the denial. False means the system
                        // will not show its prompt again.
                        boolean isStillShowRational = mActivity.shouldShowRequestPermissionRationale(permissions[i]);
                        deniedPermissionsRational.put( permissions[i], isStillShowRational);

                        Log.w(TAG, "Permissions " + permissions[i] + " Denied!!!  | shouldShow=" + isStillShowRational);
                    } else {
                        grantedPermissions.add(permissions[i]);
                        Log.i(TAG, "Permissions " + permissions[i] + " Granted!!" );
                    }

                }

                onRequestPermissionsFinished( grantedPermissions, deniedPermissionsRational );
                break;
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch( requestCode ) {
            case ActivityResultRequestCode:
                // The user may have changed permissions in settings, so the check and the request
                // run again.
                CheckAppPermission( true );
                break;
        }
    }

    public interface PermissionResultListener {
        void onResult(boolean isSuccess);
    }

    /**
     * Duplicates in either list do not matter. An empty requirement array gives true.
     */
    public static boolean isGrantedAllPermissions(String[] allAppPermission, List<String> grantedPermissions ) {
        if( grantedPermissions.containsAll( Arrays.asList(allAppPermission)) ) {
            return true;
        }
        return false;
    }

    public boolean isAllPermissionsGranted() {
        return isAllPermissionsHadGranted;
    }

}
