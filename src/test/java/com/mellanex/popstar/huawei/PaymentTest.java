/*
 * Drives popStarA's pay and sign-in flows through ZplayJNI messages and the page results that
 * HMSGameSDK waits for. post starts a flow, answer plays a page's result back with RESULT_OK, and
 * told reads and clears what the game and HMSGameSDK logged. start clears the log after setup so
 * start-up lines never show. The first pay message of a run opens the sign-in page, and the pay
 * page follows it once sign-in is answered.
 */
package com.mellanex.popstar.huawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.account.AccountAuthManager;
import com.mellanex.popstar.popStarA;
import com.zplay.iap.ZplayJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private popStarA game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(popStarA.class).setup().get();
        ShadowLog.clear();
    }

    /**
     * 200 ms of looper time lets the work the message posted run before the test looks.
     */
    private void post(int id) {
        ZplayJNI.postMessage(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // What the game was told and what HMSGameSDK logged since the last call.
    private static String told() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(ZplayJNI.TAG) || item.tag.equals("HMSGameSDK")) {
                s.append(item.msg).append('\n');
            }
        }
        // Clearing the log makes each call see only the lines logged since the previous call.
        ShadowLog.clear();
        return s.toString();
    }

    // Answers the page started last, which must have been started with requestCode.
    private Intent answer(int requestCode, Intent data) {
        // Throws a NullPointerException if no page is pending; the requestCode check stops a test
        // from answering the wrong page.
        IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, page.requestCode);
        // The result reaches the activity's onActivityResult, and idling then runs whatever it
        // posted.
        shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page.intent;
    }

    private void signIn() {
        answer(HMSGameSDK.REQUEST_SIGN_IN, new Intent().putExtra(AccountAuthManager.EXTRA_OPEN_ID, "p1"));
    }

    /**
     * The result carries the return code plus a purchase with token and order id, and a signature
     * that no key in this test produced.
     */
    private static Intent paid(int code) {
        return new Intent().putExtra(Iap.EXTRA_RETURN_CODE, code)
                .putExtra(Iap.EXTRA_PURCHASE_DATA, "{\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}")
                .putExtra(Iap.EXTRA_SIGNATURE, "c2lnbg==");
    }

    @Test
    public void payFromGameSignsInThenCancelGivesFailureTipAndIsPayingBlocks() {
        // Message 3 opens sign-in first, and message 4 after sign-in opens the pay page.
        post(3);
        signIn();
        post(4);
        told();
        Intent page = answer(HMSGameSDK.REQUEST_PAY, paid(60000));
        assertEquals(Iap.ACTION_PAY, page.getAction());
        assertEquals("zplay02200604013", page.getStringExtra(Iap.EXTRA_PRODUCT_ID));
        // Answering with 60000 tells the game 0, shows the failure toast and starts no further
        // page.
        assertEquals("sendMessage 0\n", told());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // After the first result has arrived, message 4 opens the pay page again, with another
        // product id.
        post(4);
        assertEquals("zplay02200603502",
                answer(HMSGameSDK.REQUEST_PAY, paid(60000)).getStringExtra(Iap.EXTRA_PRODUCT_ID));
    }

    @Test
    public void failureAsksOwnedPurchasesAndBadSignaturesDeliverNothing() {
        // The owned purchase is queued before paying, so the failure path's ObtainOwnedPurchase
        // finds it, and its signature then fails to verify.
        Iap.addOwnedPurchase("{\"purchaseToken\":\"t2\"}", "c2lnbg==");
        post(1);
        signIn();
        told();
        answer(HMSGameSDK.REQUEST_PAY, paid(-1));
        String told = told();
        assertTrue(told, told.contains("sendMessage 0\nObtainOwnedPurchase: "));
        assertTrue(told, told.contains("signature not verified"));

        post(1);
        // Even return code 0 tells the game 0 with the failure toast, because the signature
        // doesn't verify; the next message 1 still opens the pay page.
        answer(HMSGameSDK.REQUEST_PAY, paid(0));
        told = told();
        assertTrue(told, told.endsWith("\nsendMessage 0\n"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        post(1);
        assertEquals(HMSGameSDK.REQUEST_PAY, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void ids41To49PayWithoutIsPayingOrUsePayAndNotOffline() {
        post(2);
        signIn();
        // 843 turns payments off, yet 43 still opens a pay page. The page opened by 2 after
        // sign-in and the page opened by 43 are both answered, and 845 turns payments back on.
        post(843);
        post(43);
        assertEquals("zplay02200600003", answer(HMSGameSDK.REQUEST_PAY, paid(60000))
                .getStringExtra(Iap.EXTRA_PRODUCT_ID));
        answer(HMSGameSDK.REQUEST_PAY, paid(60000));
        post(845);

        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        told();
        // Offline, message 45 fails at once: the game is told 0, the network toast appears and no
        // page starts.
        post(45);
        assertEquals("sendMessage 0\n", told());
        assertEquals("支付失败，请检查网络之后重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void messages843And845SwitchPaymentsOffAndOn() {
        // While payments are off, 2 tells the game 0 and shows an alert with noPayMsg; after 845
        // the same message goes through sign-in to a pay page.
        post(843);
        post(2);
        assertEquals("sendMessage 0\n", told());
        assertEquals(popStarA.noPayMsg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        post(845);
        post(2);
        signIn();
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void discountOnlyForTheNextPayment() {
        // setDiscount(8) is logged as discount=0.8 for the next payment only, and the payment
        // after it logs 1.0.
        popStarA.setDiscount(8);
        post(2);
        signIn();
        answer(HMSGameSDK.REQUEST_PAY, paid(60000));
        post(2);
        String told = told();
        assertTrue(told, told.matches("(?s).*discount=0\\.8.*discount=1\\.0.*"));
    }

    @Test
    public void signInFlow() {
        // Answering sign-in with no open id leaves the player signed out and shows the prompt;
        // "去认证" restarts sign-in, and the "p9" answer sends 208 p9 to the game.
        popStarA.asynLogin(popStarA.LoginOther);
        Intent page = answer(HMSGameSDK.REQUEST_SIGN_IN, null);
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, page.getAction());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(click(prompt.getWindow().getDecorView(), "去认证"));
        answer(HMSGameSDK.REQUEST_SIGN_IN, new Intent().putExtra(AccountAuthManager.EXTRA_OPEN_ID, "p9"));
        assertTrue(told().contains("sendData 208 p9"));

        // The next start signs in by itself.
        game = Robolectric.buildActivity(popStarA.class).setup().get();
        // answer checks the requestCode, so setup alone must have started a sign-in page.
        answer(HMSGameSDK.REQUEST_SIGN_IN, null);
    }

    /**
     * Searches depth-first for a TextView whose text matches exactly and returns the result of
     * clicking it, or false if none matches.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void getoptPayFaildAndNorepay() {
        // "norepay" skips only the next failure tip: the count stays 1 after the skipped call and
        // reaches 2 on the call after it.
        popStarA.getopt("PayFaild");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        popStarA.getopt("norepay");
        popStarA.getopt("PayFaild");
        assertEquals(1, ShadowToast.shownToastCount());
        popStarA.getopt("PayFaild");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void doCheckVerifiesSha256WithRsa() throws Exception {
        // A fresh key pair signs "data"; doCheck must accept it, reject changed data and reject an
        // unrelated base64 key string.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("data".getBytes("UTF-8"));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(CipherUtil.doCheck("data", sign, key));
        assertFalse(CipherUtil.doCheck("data2", sign, key));
        assertFalse(CipherUtil.doCheck("data", sign, "bm9rZXk="));
    }
}
