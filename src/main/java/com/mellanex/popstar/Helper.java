package com.mellanex.popstar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's settings (assets/gameinfo.json), the device's facts and the net time.
 */
public class Helper {

    private static final String TAG = "Helper";

    private static final String GAME_INFO = "gameinfo.json";

    /** SIM operators, as getSP gives them. */
    private static final int SP_UNKNOWN = 0;
    private static final int SP_CMCC = 1;
    private static final int SP_UNICOM = 2;
    private static final int SP_TELECOM = 3;

    /**
     * The settings file as a Map, with nested objects as Maps and arrays as Lists, or null when it
     * can't be read.
     */
    public static Map<String, Object> getGameInfo(Context context) {
        try {
            String text = InvitedBox.convertStreamToString(context.getAssets().open(GAME_INFO));
            return toMap(new JSONObject(text));
        } catch (Exception e) {
            Log.e(TAG, "getGameInfo: " + e);
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String getString(Context context, String key) {
        Map<String, Object> map = getGameInfo(context);
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    private static boolean getBoolean(Context context, String key) {
        return "true".equals(getString(context, key));
    }

    public static String getChannelID(Context context) {
        return getString(context, "channelID");
    }

    public static String getOnlyGamelID(Context context) {
        return getString(context, "gameID");
    }

    public static String getPaymentMent(Context context) {
        return getString(context, "paymentMethod");
    }

    /** The stats server's base URL, ending in "/". */
    public static String getTongdaoServer(Context context) {
        return getString(context, "statsServer");
    }

    /** True when this build offers no WeChat. */
    public static boolean isNoWeiXin(Context context) {
        return getBoolean(context, "noWeiXin");
    }

    /** True when this build offers no WeChat share. */
    public static boolean isNoWXShare(Context context) {
        return getBoolean(context, "noWXShare");
    }

    /**
     * The SIM's operator from the IMSI's network code: SP_CMCC, SP_UNICOM, SP_TELECOM or
     * SP_UNKNOWN.
     */
    public static int getSP(Context context) {
        String imsi = getIMSI(context);
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
                || imsi.startsWith("46007") || imsi.startsWith("46008")) {
            return SP_CMCC;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
            return SP_UNICOM;
        }
        if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return SP_TELECOM;
        }
        return SP_UNKNOWN;
    }

    /** The device id, or "" when it is not permitted or absent. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The subscriber id, or "" when it is not permitted or absent. */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when it is not permitted or absent. */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether any network is connected. */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null) {
                for (NetworkInfo ni : netinfo) {
                    if (ni.isConnected())
                        return true;
                }
            }
        }
        return false;
    }

    public static boolean isPnoneNumber(String text) {
        return text.matches("1\\d{10}");
    }

    public static boolean isMailNumber(String text) {
        return text.matches("\\d{6}");
    }

    /** The time server's time as "yyyy-MM-dd HH:mm:ss", or "" when it can't be read. */
    public static String getWebsiteDatetime() {
        long time = getNetTime();
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** The time server's time in seconds since the epoch, or "" when it can't be read. */
    public static String getHttpTime() {
        long time = getNetTime();
        if (time == 0) {
            return "";
        }
        return time / 1000 + "";
    }

    /**
     * The Date header of the time server named in the settings, in milliseconds, or 0. This goes
     * over the network, so it must not run on the main thread.
     */
    private static long getNetTime() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getString(popStarA.context, "timeServer")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            return conn.getDate();
        } catch (Exception e) {
            Log.w(TAG, "getNetTime: " + e);
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
