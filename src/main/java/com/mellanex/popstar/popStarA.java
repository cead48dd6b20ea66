/*
 * Runs the game's single Cocos2d-x activity and connects it to the native layer through ZplayJNI
 * codes, to the HMS game and IAP SDKs, to the ad helpers, and to Android dialogs. Native requests
 * arrive two ways: as numeric codes that mUpdateHandler polls every 100 ms between onStart and
 * onStop, and as calls to static entry points such as getopt, AdSwitch, setLoginInfo and
 * asynLogin. Replies go back through ZplayJNI.sendMessage, sendData and sendNumber. A purchase
 * starts in the poll loop, goes to HMSGameSDK.Pay, returns in onActivityResult, and ends in
 * payResult, which clears isPaying and resets discount. Most static helpers read the static
 * context field, which is set in onCreate, so they must not run before onCreate.
 */
package com.mellanex.popstar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mellanex.popstar.huawei.CipherUtil;
import com.mellanex.popstar.huawei.HMSGameSDK;
import com.mellanex.popstar.huawei.HWUtils;
import com.mellanex.popstar.huawei.pps.PPSAdx;
import com.mellanex.popstar.huawei.pps.component.ExSplashBroadcastReceiver;
import com.mellanex.popstar.paytips.HuaWeiTips;
import com.mellanex.popstar.ui.ZplayLockyMoneyAdmitPrompt;
import com.mellanex.popstar.utils.Utils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.zplay.iap.ZplayJNI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import zplay.ly.userloginprompt.UserLoginPromptDialog;

/**
 * Only one instance is expected at a time: onCreate stores it in the static context, and onDestroy
 * kills the whole process.
 */
public class popStarA extends Cocos2dxActivity {

    private static final String TAG = "popStarA";

    private static final String star_uncle = "file:///android_asset/webview/star_uncle.html";

    private static final int GAME_ID = 100;
    private static final int CHANNEL_ID = 110;
    private static final int GAME_VERSION = 120;
    private static final int DEVICE_ID = 130;
    private static final int FUNC_WEBCLOSE = 380;
    private static final int FUNC_SHOW_WEB = 381;
    private static final int FUNC_WEB_AUTO = 382;
    private static final int FUNC_CUSTOM_SM = 383;
    private static final int FUNC_CUSTOM_SM2 = 386;
    public static final int FUNC_Christmas_Open = 390;

    public static final int FUNC_WAIT = 384;
    public static final int FUNC_NOWAIT = 385;

    public static final int FUNC_STARUNION_BANNER_CLICK = 891;

    public static final int FUNC_GAMESTART = 888;

    private static final int FUNC_ZHOUBIAN = 821;

    private static final int FUNC_MENPIAO = 811;
    private static final int FUNC_PASS15 = 831;
    private static String URL_ZHOUBIAN = "http://activity.studio.example/activity/index.html";

    public static final int FUNC_ANNOUNCEMENT_BY_CLICK = 894;
    public static final int MailBoxDetails = 190;

    private static final int REQUEST_CODE_YEEP = 0;
    private static final int REQUEST_CODE_UNION = 1;

    public static final int VisitorID = 1;

    /**
     * Several values repeat. LoginFaild and LoginVisitor are both 0, BindWechat equals
     * BindWechatSuccess (3), BindQQ equals BindQQSuccess (4), and LoginOther equals
     * BindOtherSuccess (5). A receiver cannot tell these pairs apart by value alone.
     */
    public static final int LoginFaild = 0;
    public static final int LoginWechat = 1;
    public static final int LoginQQ = 2;
    public static final int BindWechat = 3;
    public static final int BindQQ = 4;
    public static final int LoginOther = 5;
    public static final int LoginVisitor = 0;
    public static final int LoginWechatSuccess = 6;
    public static final int LoginQQSuccess = 7;
    public static final int BindWechatSuccess = 3;
    public static final int BindQQSuccess = 4;
    public static final int BindFaild = 2;
    public static final int BindOtherSuccess = 5;
    public static final int LoginOtherSuccess = 8;
    public static final int LoginUserInfo = 9;
    /**
     * CALLBACK_USERID and CALLBACK_ACTIVE_PHONE are the sendData channels that showInput answers
     * on. Its cancel button sends an empty string on both.
     */
    public static final int CALLBACK_PHONE = 140;
    public static final int CALLBACK_USERID = 150;
    public static final int CALLBACK_ACTIVE_PHONE = 160;

    public static final int REQUEST_READ_PHONE_STATE = 1;

    public static final int ACTIVE_SHARE = 170;

    /**
     * Only type LoginOther (5) does anything: it starts HMSGameSDK.Login(1) on the UI thread.
     * Every other type is only logged. The method posts through context, so onCreate must already
     * have run.
     */
    public static void asynLogin(int type) {
        Log.i("asynLogin", "asynLogin=" + type);

        if (type == LoginOther) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HMSGameSDK.Login(1);
                }
            });
        }
    }

    /**
     * Set to this in onCreate and never cleared here. Static helpers post UI work, read resources
     * and open preferences through it.
     */
    public static popStarA context;
    private String mChannelID;


    private static final String SP_PHONE = "PhoneNumber";

    protected String[] offerOrder;

    static {
        // Loaded in the static initializer so the native game library is present before any
        // instance makes a ZplayJNI call.
        System.loadLibrary("game"); // 加载 C++
    }

    /**
     * Blocks a second start on the 1..9 pay path in mUpdateHandler. It is set when that path
     * begins, and payResult or the offline checks set it back to false.
     */
    private boolean isPaying = false;//true 表示正在支付 false支付已经返回
    /**
     * One-shot guard so that initPay does its work only once per instance.
     */
    private boolean isInitPay = false;
    private String weiID = "";
    private String weiKey = "";
    /**
     * Holds nine entries, and its length fixes both pay code ranges in mUpdateHandler: 1..9 and
     * 41..49.
     */
    public static final String[] iapOrder = { "zplay02200604011",
            "zplay02200604012", "zplay02200604013", "zplay02200603502",
            "zplay02200603602", "zplay02200604002", "zplay02200603102",
            "zplay02200603202", "zplay02200603302" };
    public static final String noPayMsg = "抱歉，话费支付暂不可用哦！";

    /**
     * Native code 843 turns this off and 845 turns it on. While it is false, codes 1..9 only
     * report failure 0 and show an alert.
     */
    public static boolean usePay = true;
    /**
     * Last requested product as a 1-based index: funcId for codes 1..9, and funcId - 40 for codes
     * 41..49.
     */
    private static int prevPayIndex = 0;

    /**
     * 写信息到文件
     */
    public static void writeObjectToFile() {
        // Stores the fixed marker "LoginOther" under key "code" in the private "lock" preferences.
        // commit writes synchronously, so readObjectToFile sees the value right after.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("code", "LoginOther");
        editor.commit();
    }

    /**
     * 读取配置文件
     */
    public static String readObjectToFile() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "lock", Context.MODE_PRIVATE);
        // Returns "" until writeObjectToFile has run once, because "" is the default given to
        // getString.
        return sharedPreferences.getString("code", "");
    }

    /**
     * Reads one function code from native on each tick. A code of 0 means nothing is queued. The
     * handler is created with the activity, so it runs on the main looper.
     */
    private Handler mUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The next tick is scheduled before the code is read, so the 100 ms poll keeps running
            // even when a branch below returns early. removeMessages first keeps at most one tick
            // pending. onStop removes the pending tick to stop polling.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), 100);

            int funcId = ZplayJNI.getMessage();

            if (funcId == 0) {
                return;
            }
            if (funcId == 851) {
                Log.i(TAG, "onExitApp");
                // finish leads to onDestroy, which kills the process. The rest of this tick still
                // runs, but no later code can match.
                finish();
            }

            if (funcId == 843) {
                usePay = false;
            }

            if (funcId == 845) {
                usePay = true;
            }

            if (funcId == 848) {
                showInput(1);
            }
            // Codes 812..814 open input dialogs 4..6. For example, 812 gives 4 (free text), 813
            // gives 5 (phone check) and 814 gives 6 (postal code check). Code 811 itself is
            // excluded by the strict greater-than.
            if (funcId > 811 && funcId <= 814) {
                showInput(funcId - 808);
            }

            if (funcId == 849) {
                showInput(2);
            }

            if (funcId == 850) {
                showInput(3);
            }
            if (funcId == 865) {
                showToast("请连接网络");
            }

            // The network time is fetched on a background thread and comes back on data channel
            // 180.
            if (funcId == 836) {
                sendNetTime();
            }

            if (funcId == 824) {
                Log.d(TAG, "play video");
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PPSAdx.ShowVideo(popStarA.this);
                    }
                });
            }

            if (funcId == 861) {
                InvitedBox.show(1);
            }

            if (funcId == 899) {
                InvitedBox.show(0);
            }
            Log.d("type", "type=" + funcId + ",======ipaOrder="
                    + iapOrder.length);
            // Codes 41..49 pay product funcId - 41 straight from this handler. For example, code
            // 43 stores prevPayIndex 3 and pays index 2. This path reads neither usePay nor
            // isPaying.
            if (funcId > 40 && funcId < iapOrder.length + 40 + 1) {
                // When offline, the handler shows a toast, sends failure 0 to native, clears
                // isPaying and returns. Returning ends the tick, but the next tick is already
                // scheduled.
                if (!InvitedBox.isNetConnected()) {
                    Toast.makeText(context,
                                    "支付失败，请检查网络之后重试！",
                                    Toast.LENGTH_LONG).show();
                    ZplayJNI.sendMessage(0);
                    isPaying = false;
                    return;
                }

                prevPayIndex = funcId - 40;
                HMSGameSDK.Pay(popStarA.this, funcId - 41, discount);

            }
            // Codes 1..9 pay product funcId + 2; for example, code 3 calls Pay with 5. While an
            // earlier payment is still open the code is ignored, because isPaying stays true until
            // payResult or an offline check clears it.
            if (funcId > 0 && funcId < iapOrder.length + 1 && !isPaying) {
                if (usePay) {
                    isPaying = true;
                    prevPayIndex = funcId;
                    // The network check runs again inside the Runnable, so it reflects the state
                    // at the moment the UI thread executes it.
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!InvitedBox.isNetConnected()) {
                                Toast.makeText(context,
                                                "支付失败，请检查网络之后重试！",
                                                Toast.LENGTH_LONG).show();
                                ZplayJNI.sendMessage(0);
                                isPaying = false;
                                return;
                            }

                            HMSGameSDK.Pay(popStarA.this, funcId + 2, discount);
                        }
                    });

                } else {
                    Log.d("type", "-----2222---type=" + funcId + ",======ipaOrder="
                            + iapOrder.length);

                    ZplayJNI.sendMessage(0);
                    showAlert(noPayMsg);
                }
            }

        };
    };

    /**
     * Effect and music volumes saved by setEnableSounds. Both start at 1, so enabling sound before
     * any disable sets full volume.
     */
    private float mSoundVol = 1;
    private float mMusicVol = 1;

    /**
     * unregisterSplashHandler skips any of these that is null, and sets each one to null after
     * unregistering it.
     */
    private ExSplashBroadcastReceiver mDisplayReceiver;
    private ExSplashBroadcastReceiver mDismissReceiver;
    private ExSplashBroadcastReceiver mDismissReceiver2;

    private static boolean isOpenSendPhone = true;
    /**
     * Passed to every HMSGameSDK.Pay call. It starts at 10, setDiscount changes it, and payResult
     * puts it back to 10 after each result, so a discount applies to one purchase only.
     */
    private static int discount = 10;
    private static int preDiscount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.i(TAG,"onCreate");
        // Assigned before anything else because the calls that follow, such as
        // Helper.getSP(context) and the static helpers, read it.
        context = this;

        DeviceHelper.ExtendCutoutScreen(this);
        // Sends the notch inset to native before any game setup messages below.
        fitNotchScreen();

        mChannelID = Helper.getChannelID(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        registerSplashHandler();

        HMSGameSDK.onInit(this);

        // Reports the SP kind to native: 2 sends 601, 1 sends 603, and any other value sends 600.
        // Helper.getSP may be called twice here.
        if (Helper.getSP(context) == 2) {
            ZplayJNI.sendMessage(601);
        } else if (Helper.getSP(context) == 1) {
            ZplayJNI.sendMessage(603);
        } else {
            ZplayJNI.sendMessage(600);
        }

        initData();
        PPSAdx.onInit(this);

        initOther();
        initPay();

        // Code 402 is sent last, after the SDK, ad and pay setup above.
        ZplayJNI.sendMessage(402);



    }

    /**
     * isInitPay limits the work to one run per instance. The posted Runnable is empty, so the only
     * lasting effect is that the flag is set.
     */
    private void initPay() {
        Log.i(TAG,"initPay:" + isInitPay);
        if (isInitPay) return;
        isInitPay = true;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void initOther() {
        InvitedBox.init(this);
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and returns it decoded with the platform
     * default charset. On IOException it returns whatever was read before the failure. Both
     * streams are closed only when reading reaches the end normally.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            outputStream.close();
            inputStream.close();

        } catch (IOException e) {

        }

        return outputStream.toString();

    }

    @Override
    protected void onResume(){
        Log.i(TAG,"onResume");
        // The ad SDK resumes before the Cocos2d-x super call; the stats and game SDKs resume after
        // it.
        PPSAdx.onActivityResume(this);

        super.onResume();
        StatsSDK.onResume(this);

        HMSGameSDK.onResume(this);


    }


    @Override
    public  void onPause(){
        Log.i(TAG,"onPause");

        StatsSDK.onPause(this);
        PPSAdx.onActivityPause(this);

        HMSGameSDK.onPause(this);

        // The SDK pause calls run before super.onPause, mirroring onResume.
        super.onPause();

    }

    @Override
    public void onDestroy(){
        Log.i(TAG,"onDestroy");
        super.onDestroy();

        // Receivers must be unregistered before killProcess, because nothing after that call runs.
        // Killing the process also ends the native game, so the next launch starts from a fresh
        // process.
        unregisterSplashHandler();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStart()
    {
        Log.i(TAG, "onStart");

        // Starts the poll loop at once with no delay. From then on the handler reschedules itself
        // every 100 ms.
        mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);

        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        // While the activity is stopped, no native codes are read. Polling resumes on the next
        // onStart.
        mUpdateHandler.removeMessages(0);

        super.onStop();

    }

    @Override
    public void onBackPressed(){
        Log.i(TAG,"onBackPressed");
        super.onBackPressed();

    }

    /**
     * Reads WeiID and WeiKey from the "infos" map returned by Helper.getGameInfo and decrypts each
     * with Utils.decry and GameConstant.key. If a key is absent, the field keeps its previous
     * value. A null map leaves both fields unchanged.
     */
    private void setWeixinInfo() {
        Map<String, Object> map = Helper.getGameInfo(context);
        if (map != null) {
            String sweiID = (String) ((Map) map.get("infos")).get("WeiID");
            if (sweiID != null) {
                sweiID = Utils.decry(sweiID, GameConstant.key);
                weiID = sweiID;
            }

            String sweiKey = (String) ((Map) map.get("infos")).get("WeiKey");
            if (sweiKey != null) {
                sweiKey = Utils.decry(sweiKey, GameConstant.key);
                weiKey = sweiKey;
            }
        }

    }

    /**
     * Answers a named query with a string, matching names exactly and case-sensitively. The result
     * starts as "0", so flag options such as isShare, showWeixin, getsim, isNetConnected and
     * isInterstitialPrepared return "1" when true and "0" otherwise. Several options perform an
     * action and return "", for example HapticFeedback, PayFaild, norepay and the legal pages.
     */
    public static String getopt(String options) {
        String result = "0";

        if (options.equals("channel")) {
            result = Helper.getChannelID(context);
        } else if (options.equals("clientType")) {
            result = "android";
        } else if (options.equals("version") || options.equals("clientVersion")) {
            try {
                result = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, the error is logged and "" is returned. The same
                // applies to verCode and packageName below.
                Log.e(TAG, e.getMessage());
                result = "";
            }
        } else if (options.equals("banner")) {
            // Banner height in pixels, 55 dp run through dip2px. For example, it is 165 at density
            // 3.0.
            result = dip2px(55) + "";
        } else if (options.equals("verCode")) {
            try {
                result = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode
                        + "";
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
                result = "";
            }
        } else if (options.equals("packageName")) {
            try {
                result = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
                result = "";
            }
        } else if (options.equals("deviceID")) {
            result = "";
        } else if (options.equals("networktime")) {
            result = Helper.getWebsiteDatetime();
        } else if (options.equals("httptime")) {
            result = Helper.getHttpTime();

        } else if (options.equals("isShare")) {
            if (!Helper.isNoWXShare(context)) {
                result = "1";
            }
        } else if (options.equals("showWeixin")) {
            if (!Helper.isNoWeiXin(context)) {
                result = "1";
            }
        } else if (options.equals("imei")) {
            result = Helper.getIMEI(context);
        } else if (options.equals("imsi")) {
            result = Helper.getIMSI(context);
        } else if (options.equals("mac")) {
            result = Helper.getLocalMacAddress(context);
        } else if (options.equals("sim")) {
            // "sim" returns the same IMSI value as "imsi".
            result = Helper.getIMSI(context);
        } else if (options.equals("price")) {

            result = "";

        } else if (options.equals("name")) {

            result = android.os.Build.MODEL;

        } else if (options.equals("paymentmethod")) {

            result = Helper.getPaymentMent(context);

        } else if (options.equals("resolution")) {
            Display mDisplay = context.getWindowManager().getDefaultDisplay();
            // Returned as "width*height" in pixels, for example "1080*2400".
            result = mDisplay.getWidth() + "*" + mDisplay.getHeight();

        } else if (options.equals("os")) {
            result = android.os.Build.VERSION.RELEASE;

        } else if (options.equals("paytype") || options.equals("initsdk")
                || options.equals("ShopType")) {
            result = "";
        } else if (options.equals("MiguOfflineStatus")) {
            Log.d("MiguOfflineStatus", "result=");
            result = "";
        } else if (options.equals("getsim")) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int sim_stat = telephonyManager.getSimState();
            // Only SIM_STATE_READY gives "1". Every other SIM state, absent or locked alike,
            // leaves "0".
            if (sim_stat == TelephonyManager.SIM_STATE_READY) {
                result = "1";
            }

        } else if (options.equals("isvideoprepared")) {
            result = "";
            if (PPSAdx.isVideoPrepared()) {
                Log.d(TAG, "isMediaPrepared: OK");
                result = "ok";
            }else {
                Log.d(TAG, "isMediaPrepared: Not OK");
            }
        } else if (options.equals("onSplashInit")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            result = "";
        } else if (options.equals("PayFaild")) {
            // Shows the failure tip and returns "". Pay state such as isPaying is not changed
            // here.
            HuaWeiTips.getInstance().showPayFaild();
            result = "";
        } else if (options.equals("norepay")) {
            HuaWeiTips.getInstance().BlockTipsOnce();
            result = "";
        } else if (options.equals("isNetConnected")) {
            if (Helper.isNetConnected(context)) {
                result = "1";
            }

        } else if (options.equals("isWeiXinInstalled")) {
            // Always answers "1" without checking anything on the device.
            result = "1";
        } else if (options.equals("hideTuiba")) {
            result = "";
        } else if (options.equals("isInterstitialPrepared")) {
            if (PPSAdx.isInterstitialAdPrepared()) {
                result = "1";
            }
        } else if (options.equals("blockAdConfig")) {
            result = "1";
        }
        else if (options.equals("HapticFeedback")){
            // Vibrates for 40 ms. Below API 26 the plain millisecond vibrate call is used; from
            // API 26 on, a one-shot effect at default amplitude is used.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                vibrator.vibrate(40);
                Log.d("GETOPT", "use trandtionl vibrator");
            }
            else {
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                Log.d("GETOPT", "use new Level vibrator");
            }
            result = "";


        }
        else if (options.equals("yinsixieyi")){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://www.studio.example/zh/privacy-policy-2";
                    // Opens the page on the UI thread through ZplayLockyMoneyAdmitPrompt and
                    // returns "" at once, before the page appears.
                    ZplayLockyMoneyAdmitPrompt.launch(context, url);
                }
            });
            result = "";
        }
        else if (options.equals("fuwutiaokuan")){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://www.studio.example/zh/terms-of-service-2";
                    ZplayLockyMoneyAdmitPrompt.launch(context, url);
                }
            });
            result = "";
        }
        else if (options.equals("dialog_permissions")) {
            result = "";
        } else {
            // Any other name is parsed as "command:argument". Only toast acts, and it shows
            // tmp[1]. For "toast:a:b" only "a" is shown, because split breaks at every colon.
            // Names without a colon do nothing, and every name in this branch returns "".
            String[] tmp = options.split(":");
            if (tmp.length > 1) {
                if (tmp[0].equals("shareuid")) {

                } else if (tmp[0].equals("shareu7")) {

                } else if (tmp[0].equals("toast")) {
                    showToast(tmp[1]);
                }else if (tmp[0].equals("showTuiba")) {
                }

            }

            result = "";
        }
        Log.d("GETOPT", options + "=" + result);
        return result;
    }

    /**
     * The stored value is used by the next HMSGameSDK.Pay call and lasts until payResult resets it
     * to 10.
     */
    public static void setDiscount(int discount) {
        popStarA.discount = discount;
    }

    /**
     * Converts dp to pixels with round-half-up. For example, 55 dp at density 2.75 gives 151.25 +
     * 0.5 = 151.75, which truncates to 151.
     */
    public static int dip2px(int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 控制软件声音大小
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager am = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        // The volume keys adjust the music stream directly, with the on-screen slider and a click
        // sound, and are consumed. Every other key goes to Cocos2dxActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * Consumes every key-up event, so none reaches the superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;

    }

    public void showAlert(String msg) {
        new AlertDialog.Builder(this).setMessage(noPayMsg)
                .setPositiveButton("知道了", null).show();
    }

    void initData() {

    }

    /**
     * id selects the title and the check. Id 1 is a friend ID. Ids 2, 3 and 5 must pass
     * Helper.isPnoneNumber, and id 6 must pass Helper.isMailNumber. Ids outside 1..6 get an empty
     * title and no check.
     */
    public void showInput(final int id) {
        String tip = "";
        if (id == 1) {
            tip = "请输入好友的星ID";
        }else if(id == 2 || id == 3){
            tip = "请输入手机号码";
        }else if(id >= 4 && id <= 6) {
            tip = "请输入...";
        }

        final EditText line = new EditText(this);
        new AlertDialog.Builder(this).setTitle(tip).setView(line)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newText = line.getText().toString();
                        // A failed check shows a toast and sends nothing. The AlertDialog button
                        // still closes the dialog, so native receives nothing for this entry.
                        if((id == 2 || id == 3 || id == 5) && !Helper.isPnoneNumber(newText)){
                            showToast("手机号码格式不正确，请检查！");
                            return;
                        }
                        if(id == 6 && !Helper.isMailNumber(newText)){
                            showToast("邮编号码格式不正确，请检查！");
                            return;
                        }
                        Log.w("EDITLINE", newText);

                        // Id 3 answers on CALLBACK_ACTIVE_PHONE and id 1 on CALLBACK_USERID. Every
                        // other id, including 2, 4, 5 and 6, answers on MailBoxDetails.
                        if (id == 3) {
                            ZplayJNI.sendData(CALLBACK_ACTIVE_PHONE, newText);
                        }else if(id == 1){
                            ZplayJNI.sendData(CALLBACK_USERID, newText);
                        }else {
                            ZplayJNI.sendData(MailBoxDetails, newText);
                        }


                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Sends empty strings on both CALLBACK_USERID and CALLBACK_ACTIVE_PHONE whatever the
            // id, and nothing on MailBoxDetails. Because setCancelable(false) blocks back and
            // outside touches, only one of the two buttons can close the dialog.
            public void onClick(DialogInterface dialog, int which) {
                ZplayJNI.sendData(CALLBACK_USERID, "");
                ZplayJNI.sendData(CALLBACK_ACTIVE_PHONE, "");
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }


    /**
     * show toast msg
     *
     * @param str
     */
    public static void showToast(final String str) {
        // Posts to the UI thread so it can be called from any thread, including the poll loop and
        // getopt.
        context.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Ends a payment. It clears isPaying so codes 1..9 can start again, restores discount to 10,
     * resets the HMSGameSDK login-pay state, and then sends 1 for success or 0 for failure to
     * native.
     */
    public void payResult(boolean ok) {
        Log.i(TAG,"payResult:"+ok);
        isPaying = false;
        discount = 10;
        HMSGameSDK.resetLoginPay();
        if (ok) {
            ZplayJNI.sendMessage(1);
        } else {
            ZplayJNI.sendMessage(0);
        }
    }

    /**
     * Runs Helper.getWebsiteDatetime off the UI thread and sends its string on data channel 180.
     * Each call starts a new thread.
     */
    private void sendNetTime() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ZplayJNI.sendData(180, Helper.getWebsiteDatetime());

            }
        }).start();

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult -> requestCode=" + requestCode);

        // Every request code except 1000 goes to handleSignInResult first, including the 6666 and
        // 8888 codes handled below.
        if (requestCode == 1000) {

            Log.e(TAG, "-----------------玩家获取认证完成,获取认证状态------------0000000000------" + Math.random());
        } else {
            HMSGameSDK.handleSignInResult(data, requestCode);
        }


        // 6666 carries the IAP purchase result. A null Intent returns without calling payResult,
        // so isPaying and discount keep their current values.
        if (requestCode == 6666) {
            Log.e(TAG, "-----------onActivityResult--------requestCode------6666------");
            HuaWeiTips huaWeiTips = HuaWeiTips.getInstance();
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }

            // The return code is parsed from the Intent by the IAP client and then selects one of
            // the branches below.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            int returnCode = purchaseResultInfo.getReturnCode();
            Log.i(TAG,"-----------onActivityResult--------requestCode=" + returnCode);
            switch (returnCode) {
                // cancelled
                case 60000:
                    payResult(false);
                    Log.e(TAG, "-----------onActivityResult--------requestCode------6666-----ORDER_STATE_CANCEL  ORDER_STATE_FAILED---");
                    huaWeiTips.showPayFaild();
                    return;
                // failed or product already owned
                case -1:
                case 1:
                case 60051:
                    payResult(false);
                    Log.e(TAG, "-----------onActivityResult--------requestCode------6666-----ORDER_STATE_FAILED---");
                    HMSGameSDK.ObtainOwnedPurchase();
                    return;
                // success
                case 0:
                    String InAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String InAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    Log.e(TAG, "-----------onActivityResult--------requestCode------6666-----ORDER_STATE_SUCCESS---");
                    // verify signature of payment result.
                    boolean ok = CipherUtil.doCheck(InAppPurchaseData, InAppPurchaseDataSignature, "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAj8ZO8Qj9N5T6ckLWdDVcRPT+th8llHF3vFfLhI7VLjSIOeX4p5r6IH2F3aQ4/+oDm4O7izEyz4VgB6moV/MHOQo2gBDDgHkpPFu2FUWKuo2u9xro7O8WJ3MXABITfC1YBGFNQAVfGt/mRjvO+sxvKdlpoyEZWM/Ms+vqGnXQct44q6MPUACcthYMxLS0gMeectGRyz3wyOelSoY7h8PS1fP1bbYkukXmOKXIa0Tq7mpJgOkWKJ8Top43Syd+RHNUHIwCMq/uG1YYBx/IZM2BKljGbGvVsiycRzIi3lUNohRvTvYusHoNssYrGjv5WMGpJQXKbhyRjNVJsRVO5TWsmmD7rmZaHTnuOyhuhw/ohthRSNbw13HbeoNUm2r6cfp2BvnovUhK5xmrKOIVS6pPCJU7x1L1Cfz3t/H8UPMlyEnWdhz180q6MMRrjMyWwTEyKNJqyGSb1hyioL2F5UqDNj9qomdX/BMYilZDComh51D64XOSo+nuzk62MPBKk99jAgMBAAE=");
                    // Only a passing check counts as success. Native is told first, then the
                    // success tip is shown, then the purchase is consumed with the raw purchase
                    // data.
                    if (ok) {
                        payResult(true);
                        huaWeiTips.showPaySuccess();
                        HMSGameSDK.ConsumeOwnedPurchase(InAppPurchaseData);
                    } else {
                        payResult(false);
                        huaWeiTips.showPayFaild();
                    }
                    return;
                // Any return code not listed above is treated as a failure and shows the failure
                // tip.
                default:
                    payResult(false);
                    Log.e(TAG, "-----------onActivityResult--------requestCode------6666-----failed---");
                    huaWeiTips.showPayFaild();
            }



        } else if (requestCode == 8888) {
            Intent makePayIntent = data;
            // The 8888 branch only parses and logs. It calls neither payResult nor any tip, so pay
            // state is unchanged.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(makePayIntent);
            Log.e(TAG, "-----------onActivityResult--------requestCode------8888--------=" + requestCode);

        }

    }


    public static void shareGame(int channelType, int contentType) {
    }

    /**
     * Returns early when Helper.isNoWXShare is true. Otherwise it only logs the id.
     */
    public static void asynShare(final String zplayID) {
        if (Helper.isNoWXShare(context)) {
            return;
        }

        Log.w("asynShare", "zplayid=" + zplayID);

    }

    /**
     * Forwards the id on data channel type + 200. For example, LoginWechatSuccess (6) goes to 206
     * and LoginUserInfo (9) to 209.
     */
    public static void setLoginInfo(int type, String id) {
        ZplayJNI.sendData(type + 200, id);
        Log.i("Login", "type=" + type + " info=" + id);

    }

    public static void showUserInfoPage(final String tip) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShow check runs on the UI thread, so a second request while a dialog is
                // open is dropped.
                if (UserInfoSubmitDialog.isShow) {
                    return;
                }
                UserInfoSubmitDialog uisd = new UserInfoSubmitDialog(context, tip);
                uisd.show();
            }
        });
    }

    /**
     * Code 862 shows the banner, 863 dismisses it, and 861 shows an interstitial. Any other code
     * does nothing. Each ad call is posted to the UI thread.
     */
    public static void AdSwitch(int type) {
        if (type == 862) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PPSAdx.ShowBanner(context);
                }
            });
        }

        if (type == 863) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PPSAdx.DismissBanner(context);
                }
            });
        }

        if (type == 861) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PPSAdx.ShowInterstitialAd(context);
                }
            });
        }



    }

    public static void onRecharge(int rechargeType) {
        Log.i("HMSGame", "type=" + rechargeType);
        // Stores the recharge type in HMSGameSDK. Nothing else changes here.
        HMSGameSDK.SetRechargeType(rechargeType);

    }

    /**
     * Logs the thread id, the thread state, and the exception class and message. It neither prints
     * the stack trace nor passes the exception on.
     */
    class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        public void uncaughtException(Thread thread, Throwable ex) {
            Log.d(TAG, "An exception has been capturedn" );

            Log.d(TAG, "Thread: " + thread.getId( ) );
            Log.d(TAG, "Exception: " + ex.getClass( ).getName( ) + " : " + ex.getMessage( ));
            Log.d(TAG, "Stack Trace: n" );
            Log.d(TAG, "Thread status: " + thread.getState( ) );
        }
    }

    private void fitNotchScreen() {
        // On screens without a notch, nothing is sent to native.
        if (!HWUtils.hasNotchInScreen(this)) {
            return;
        }
        HWUtils.ScreenSize size = HWUtils.getScreenSizeInPixel(this);
        int bar = HWUtils.getStatusBarHeight(this);
        // Scales the status bar height from the screen height to a height of 480 and rounds up. A
        // bar of 80 px on a 2400 px height gives ceil(16.0) = 16, and a bar of 81 px gives
        // ceil(16.2) = 17.
        int unsafe = (int) Math.ceil(480.0 * bar / size.Height);
        // Only a positive inset is sent on channel 103, so a zero-height bar sends nothing.
        if (unsafe > 0) {
            ZplayJNI.sendNumber(103, unsafe, 0);
        }

        Log.i("screensize", "w: " + size.Width + " h: " + size.Height);
        Log.i("screensize", "bar:" + bar);
        Log.i("screensize", "unsafe:" + unsafe);
    }


    /**
     * Only logs its arguments; no ad layout is changed.
     */
    public static void AdBridge(String packageName, float top, float bottom, float left, float right) {
        Log.i(TAG, "type=" + packageName + " x=" + top + " y=" + bottom
                + " w=" + left + " h=" + right);
    }

    /**
     * Uses reflection to get the current ActivityThread and set its private mHiddenApiWarningShown
     * field to true. Any failure, such as the field not existing on a given Android version, is
     * printed and ignored.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public static void onLoginFaild(){
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. After 100 ms the dialog is built on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserLoginPromptDialog dialog = new UserLoginPromptDialog(context);
                        dialog.setUserLoginPromptListener(new UserLoginPromptDialog.UserLoginPromptListener() {
                            @Override
                            public void onQuitClicked(View v) {
                                context.finish();
                            }

                            @Override
                            public void onGoAuthClicked(View v) {
                                // When offline, this only warns and still calls
                                // HMSGameSDK.Login(0). The quit button instead finishes the
                                // activity.
                                if(!Helper.isNetConnected(context)){
                                    Toast.makeText(context,"请连接网络之后进行实名认证",Toast.LENGTH_SHORT).show();
                                }
                                HMSGameSDK.Login( 0 );
                            }
                        });
                        dialog.show();
                    }
                });
            }
        },100);
    }

    public void setEnableSounds( boolean isEnabled ){
        // Disabling saves the current volumes before muting, so a later enable can restore them.
        // Two disables in a row save the zero volumes left by the first, so the next enable keeps
        // the sound silent.
        if( isEnabled ){
            Cocos2dxHelper.setEffectsVolume(mSoundVol);
            Cocos2dxHelper.setBackgroundMusicVolume(mMusicVol);
        }else{
            mSoundVol = Cocos2dxHelper.getEffectsVolume();
            mMusicVol = Cocos2dxHelper.getBackgroundMusicVolume();

            Cocos2dxHelper.setEffectsVolume(0);
            Cocos2dxHelper.setBackgroundMusicVolume(0);
        }

    }

    /**
     * Sets each receiver field to null after unregistering it, so a second call unregisters
     * nothing.
     */
    private void unregisterSplashHandler() {
        if (mDisplayReceiver != null) {
            unregisterReceiver(mDisplayReceiver);
            mDisplayReceiver = null;
        }

        if (mDismissReceiver != null) {
            unregisterReceiver(mDismissReceiver);
            mDismissReceiver = null;
        }

        if (mDismissReceiver2 != null) {
            unregisterReceiver(mDismissReceiver2);
            mDismissReceiver2 = null;
        }
    }

    private void registerSplashHandler() {
    }
}
