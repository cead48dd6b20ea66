/*
 * Shows a redeem-code dialog, checks the typed code, posts it with device and build details to a
 * server on a worker thread, and turns the numeric reply into a toast and, on success, a game
 * message. init must run first because show and every helper read the static activity. The dialog
 * and the isButton flag are static and shared. isButton is cleared when a request starts, and set
 * back on close, on every server outcome and on any network exception, so repeated taps start no
 * second request until the first ends or the dialog is closed.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellanex.popstar.utils.Utils;
import com.zplay.iap.ZplayJNI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitedBox {
    private static final String URL = "http://redeem.example/cdkey/cdkey/cdkeyin.php";
    private static Activity activity;
    /**
     * Single instance created once by init, used to reach the instance methods senddata and
     * handleData.
     */
    private static InvitedBox self;
    /**
     * Gate for the commit button; false while a request is pending.
     */
    private static boolean isButton = true;

    /**
     * Created on the first show and reused afterwards; each show gives it a fresh content view.
     */
    private static Dialog dialog;

    public static void init(Activity a) {
        if (self == null) {
            self = new InvitedBox();
        }
        activity = a;
    }

    /**
     * titleStyle 1 replaces the title background; any other value keeps the layout's default.
     */
    public static void show(int titleStyle) {
        if (dialog == null) {
            dialog = new Dialog(activity, Utils.getResByID(activity, "dialogStyleWindow", "style"));
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated anew on each call, so the listeners below bind to this view's EditText and not
        // to one from an earlier show.
        View view = inflater.inflate(Utils.getResByID(activity, "invited_box", "layout"), null);
        Button backBtn = view.findViewById(Utils.getResByID(activity, "call_phone_closeBtn", "id"));
        final EditText text = view.findViewById(Utils.getResByID(activity, "call_phone_phoneView", "id"));
        Button commBtn = view.findViewById(Utils.getResByID(activity, "call_phone_commitBtn", "id"));
        if (titleStyle == 1) {
            LinearLayout titleLayout=view.findViewById(Utils.getResByID(activity, "invited_box_title", "id"));
            titleLayout.setBackgroundDrawable(activity.getResources().getDrawable(Utils.getResByID(activity, "bg_title_1", "drawable")));
            titleLayout.invalidate();
        }

        if (Helper.isNoWeiXin(activity)) {
            ImageView imgview = view.findViewById(Utils.getResByID(activity, "invitedNoticeText", "id"));
            // INVISIBLE keeps the image's space in the layout, so the rest of the dialog does not
            // shift.
            imgview.setVisibility(View.INVISIBLE);
        }

        commBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps while a request is pending.
                if (!isButton) return;
                String cdkey = text.getText().toString().trim();
                if (cdkey.equals("")) {
                    ShowToast("兑换码不能为空!");
                } else if (cdkey.length() != 10) {
                    ShowToast("兑换码错误!");
                } else {
                    if (!isNetConnected()) {
                        ShowToast("没有检测到网络，请保持网络连接后重试！");
                    } else {
                        // Cleared and the field emptied before sending, so a second tap cannot
                        // resend the same code.
                        isButton = false;
                        text.setText("");
                        self.senddata(cdkey);
                    }
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Re-enables commit so the next show can submit, even if a request was still
                // pending.
                isButton = true;
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Posts to the UI thread, so it may be called from the worker thread that runs the request and
     * handleData.
     */
    public static void ShowToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean isNetConnected() {
        return Helper.isNetConnected(activity);
    }

    /**
     * Gathers IDs and version on the calling thread, builds the signed JSON, then posts it on a
     * new thread and hands the reply to handleData.
     */
    private void senddata(final String cdkey) {
        final String gameid = Helper.getOnlyGamelID(activity);
        final String channelid = Helper.getChannelID(activity);
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String gameversion = packageInfo.versionName;
        TelephonyManager TelephonyMgr = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The literal string "null" stands in when the device ID is unavailable or its lookup
        // throws, so the payload and signature always get a value.
        String deviceId = "null";
        try {
            deviceId = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
            deviceId = "null";
        }
        if (deviceId == null) deviceId = "null";

        // The signature is the MD5 of the fields joined without separators plus a fixed suffix; ts
        // and gameVersion are not part of it. Changing the order or set of fields here changes
        // every sign value.
        String md5 = stringToMD5(gameid + channelid + deviceId + cdkey + "SIGN_SALT_PLACEHOLDER");
        final String devicetype = "android";

        JSONObject jsondata = new JSONObject();
        JSONObject jsona = new JSONObject();
        try {
            jsona.put("gameID", gameid);
            jsona.put("channelID", channelid);
            jsona.put("device", deviceId);
            jsona.put("devicetype", devicetype);
            jsona.put("gameVersion", gameversion);
            jsona.put("cdkey", cdkey);
            // Current time in milliseconds, sent as a string.
            jsona.put("ts", "" + System.currentTimeMillis());
            jsondata.put("data", jsona);
            jsondata.put("sign", md5);
        } catch (JSONException e) {
            Log.w("Box", e.getMessage());
        }
        final String sendstr = jsondata.toString();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the request or reply handling lands in the catch, which
                    // shows the network-error toast and re-enables the button.
                    handleData(postData(URL, sendstr));
                } catch (Exception e) {
                    Log.w("Box", String.valueOf(e.getMessage()));
                    ShowToast("网络错误，请稍后重试!");
                    isButton = true;
                }
            }
        });
        t.start();
    }

    /**
     * The reply must be a bare integer. "-1" or a non-number gives the network-error toast, and
     * "0" means a wrong or used code. A positive value such as "5" closes the dialog and sends
     * 1005 to ZplayJNI.sendMessage, with a toast for 5 coins. Every branch re-enables the button.
     */
    private void handleData(String data) {
        int result;
        try {
            result = Integer.parseInt(data);
        } catch (Exception ex) {
            ShowToast("网络错误，请稍后重试!");
            isButton = true;
            return;
        }
        if (result < 0) {
            ShowToast("网络错误，请稍后重试!");
            isButton = true;
        } else if (result == 0) {
            ShowToast("兑换码错误或已被使用!");
            isButton = true;
        } else {
            dialog.dismiss();
            // The amount is offset by 1000 in the message, so 5 becomes 1005.
            ZplayJNI.sendMessage(result + 1000);
            ShowToast("恭喜您，获得" + result + "个星星币!!!");
            isButton = true;
        }
    }

    /**
     * Sends the JSON as a single form field "para". It returns the body trimmed, so the trailing
     * newline added by convertStreamToString does not break parseInt. A response with no entity
     * yields "", which handleData treats as a network error.
     */
    public static String postData(String url, String data) throws Exception {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("para", data));
        post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = client.execute(post);
        HttpEntity entity = response.getEntity();
        if (entity != null)
            return convertStreamToString(entity.getContent()).trim();
        return "";
    }

    /**
     * Reads UTF-8 lines and appends "\n" after each. The stream is closed even if reading throws,
     * and a null stream gives "".
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is == null) return "";
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    /**
     * 计算文本的MD5
     *
     * @param context 要计算的文本
     * @return 小写16进制的MD5，失败时为null
     */
    public static String stringToMD5(String context) {
        // 计算MD5
        byte[] uniqueKey = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            uniqueKey = md.digest(context.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // 转16进制
        StringBuilder hash = new StringBuilder(uniqueKey.length * 2);
        for (byte b : uniqueKey) {
            // Masking with 0xFF turns negative bytes into 0 to 255, so -1 becomes "ff". Values
            // below 0x10 are padded, so 0x0A gives "0a" rather than "a".
            if ((b & 0xFF) < 0x10) {
                hash.append("0");
            }
            hash.append(Integer.toHexString(b & 0xFF));
        }
        return hash.toString();
    }
}
