/*
 * Reads install-source data for the running app from a market content provider and logs it. report
 * gets the app's own package name from getPackageName and passes it to getTrackId, which queries
 * the provider. getTrackId picks a track id or referrer column depending on how many columns the
 * cursor has, then tries to parse that value as JSON only to log its fields. The result is only
 * logged; nothing is stored or sent.
 */
package com.mellanex.popstar.huawei;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HiAdRepoter {
    private static final String TAG = "HiAdRepoter";
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Column positions in the provider's result row; index 3 is never read here.
     */
    private static final int INDEX_REFERRER = 0;            //referrer
    private static final int INDEX_ENTER_AG_TIME = 1;       // the time user open appgallery
    private static final int INDEX_START_DOWNLOAD_TIME = 2; // the time app start to download
    private static final int INDEX_TRACKID = 4;
    
    /**
     * Returns the raw string from column 4 when the row has at least five columns, and column 0
     * when it has three or four. Returns null when the provider gives no row or fewer columns.
     */
    private static String getTrackId(Activity context, String pkgName) {
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = new String[]{pkgName};
        Cursor query = null;
        String trackid = null;
        try {
            query = resolver.query(uri, null, selection, selectionArgs, null);
            // Only the first row is read; an empty cursor leaves trackid null.
            if (query != null && query.moveToFirst()) {
                Log.i(TAG, "packageName=" + pkgName);
                if (query.getColumnCount() > INDEX_TRACKID) {
                    
                    Log.i(TAG, "referrer=" + query.getString(INDEX_REFERRER));
                    Log.i(TAG, "enter appgallery time=" + query.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "donwload time=" + query.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG, "track id=" + query.getString(INDEX_TRACKID));
                    trackid = query.getString(INDEX_TRACKID);
                } else if (query.getColumnCount() > INDEX_START_DOWNLOAD_TIME) {
                    trackid = query.getString(INDEX_REFERRER);
                    Log.i(TAG, "referrer=" + query.getString(INDEX_REFERRER));
                    Log.i(TAG, "enter appgallery time=" + query.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG, "donwload time=" + query.getString(INDEX_START_DOWNLOAD_TIME));
                } else {
                    Log.e(TAG, "appgallery not support");
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a getString call throws.
            if (query != null) {
                query.close();
            }
        }
        
        // Parsing is diagnostic only: a non-JSON value or a missing "channel" key throws
        // JSONException, which is printed and swallowed, and the unparsed string is still
        // returned.
        if (!TextUtils.isEmpty(trackid)) {
            try {
                JSONObject json = new JSONObject(trackid);
                Log.i(TAG, "json channel id=" + json.getString("channel"));
                Log.i(TAG, "json callback=" + json.get("callback"));
                Log.i(TAG, "json taskid=" + json.get("taskid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trackid; 
    }
    
    public static void report(Activity activity) {
        String pkgName = getPackageName(activity);
        Log.i(TAG,"pkgName="+pkgName);
        String trackId = getTrackId(activity, pkgName);
        Log.i(TAG,"trackId="+trackId);
    }
    
    /**
     * Yields the package name the package manager reports for this app's own package, or an empty
     * string if the lookup throws.
     */
    public static synchronized String getPackageName(Context context) {
        String pkgName = "";
        try {
            pkgName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }
}
