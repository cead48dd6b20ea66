/*
 * Signs the player in with an HMS account, buys consumable products from a fixed list, and later
 * finds, verifies and consumes what the player owns. All state is static and shared: the current
 * activity, the signed-in account, one payment reporter, the recharge type and at most one payment
 * waiting for sign-in. onInit must run first, because every HMS call takes the stored activity. A
 * Pay made while signed out is parked and resumed by handleSignInResult. Outcomes reach the game
 * through popStarA.setLoginInfo and payResult, and payment records go through Reporter: begun in
 * startPay and finished after a consumption.
 */
package com.mellanex.popstar.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.mellanex.popstar.popStarA;

import org.json.JSONException;

import java.util.List;

/**
 * Sign-in and payment through HMS Core, for popStarA. Both pages are started for result: the
 * sign-in page with REQUEST_SIGN_IN (handled by handleSignInResult), the pay page with
 * REQUEST_PAY, which popStarA.onActivityResult handles.
 */
public class HMSGameSDK {
    private static final String TAG = "HMSGameSDK";

    // popStarA keeps 1000, 6666 and 8888 for itself.
    public static final int REQUEST_SIGN_IN = 9001;
    public static final int REQUEST_PAY = 6666;

    // The payment public key, the same one popStarA checks the pay page's result with.
    private static final String PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAj8ZO8Qj9N5T6ckLWdDVcRPT+th8llHF3vFfLhI7VLjSIOeX4p5r6IH2F3aQ4/+oDm4O7izEyz4VgB6moV/MHOQo2gBDDgHkpPFu2FUWKuo2u9xro7O8WJ3MXABITfC1YBGFNQAVfGt/mRjvO+sxvKdlpoyEZWM/Ms+vqGnXQct44q6MPUACcthYMxLS0gMeectGRyz3wyOelSoY7h8PS1fP1bbYkukXmOKXIa0Tq7mpJgOkWKJ8Top43Syd+RHNUHIwCMq/uG1YYBx/IZM2BKljGbGvVsiycRzIi3lUNohRvTvYusHoNssYrGjv5WMGpJQXKbhyRjNVJsRVO5TWsmmD7rmZaHTnuOyhuhw/ohthRSNbw13HbeoNUm2r6cfp2BvnovUhK5xmrKOIVS6pPCJU7x1L1Cfz3t/H8UPMlyEnWdhz180q6MMRrjMyWwTEyKNJqyGSb1hyioL2F5UqDNj9qomdX/BMYilZDComh51D64XOSo+nuzk62MPBKk99jAgMBAAE=";

    // Product ids by the index popStarA passes: 0..8 for ids 41..49, 3..11 for ids 1..9.
    private static final String[] PRODUCTS = { "zplay02200600001",
            "zplay02200600002", "zplay02200600003", "zplay02200604011",
            "zplay02200604012", "zplay02200604013", "zplay02200603502",
            "zplay02200603602", "zplay02200604002", "zplay02200603102",
            "zplay02200603202", "zplay02200603302" };

    /**
     * Set by onInit and refreshed by onResume; Login, the sign-in resume and every IAP call use
     * it, so they need onInit to have run.
     */
    private static Activity activity;
    /**
     * Null until a sign-in succeeds; Pay reads it to decide whether to sign in first.
     */
    private static AuthAccount account;
    /**
     * A single Reporter serves every payment, so its paymentInfo holds the payment most recently
     * begun in startPay.
     */
    private static final Reporter reporter = new Reporter();
    /**
     * Null until SetRechargeType runs; while null, startPay leaves the record's type as
     * BeginPayment left it.
     */
    private static String rechargeType;

    // A payment that waits for the sign-in, or -1.
    private static int loginPayIndex = -1;
    /**
     * Read only together with a loginPayIndex of 0 or more.
     */
    private static int loginPayDiscount = 10;

    public static void onInit(Activity a) {
        activity = a;
        // A new activity starts signed out with no payment waiting.
        account = null;
        loginPayIndex = -1;
        // Signed in before: sign in again.
        if ("LoginOther".equals(popStarA.readObjectToFile())) {
            Login(1);
        }
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
        Log.i(TAG, "onPause");
    }

    /**
     * Starts HMS Core's sign-in page. type is 1 from asynLogin and 0 from the login prompt.
     */
    public static void Login(int type) {
        Log.i(TAG, "Login type=" + type);
        // The game's default auth parameters build the sign-in page; its result comes back to the
        // activity under REQUEST_SIGN_IN.
        Intent intent = AccountAuthManager.getService(activity,
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).getSignInIntent();
        activity.startActivityForResult(intent, REQUEST_SIGN_IN);
    }

    public static void handleSignInResult(Intent data, int requestCode) {
        // Any other request code is ignored, so a caller may pass every activity result here.
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        AccountAuthManager.parseAuthResultFromIntent(data)
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        Log.i(TAG, "signed in: " + authAccount.getDisplayName());
                        // Once the account is stored, later Pay calls go straight to startPay.
                        account = authAccount;
                        popStarA.setLoginInfo(popStarA.LoginOtherSuccess, authAccount.getOpenId());
                        popStarA.writeObjectToFile();
                        // Resumes the payment that started this sign-in. The index is cleared
                        // before startPay, so a later sign-in cannot buy it again. Example: Pay(a,
                        // 5, 8) while signed out stores 5 and 8, and after success startPay buys
                        // PRODUCTS[5] at rate 0.8.
                        if (loginPayIndex >= 0) {
                            int index = loginPayIndex;
                            loginPayIndex = -1;
                            startPay(activity, index, loginPayDiscount);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "sign-in failed: " + e.getMessage());
                        // A failed sign-in leaves any waiting payment in loginPayIndex; only
                        // resetLoginPay or a later successful sign-in clears it.
                        popStarA.onLoginFaild();
                    }
                });
    }

    /**
     * Pays for the product at index (0..11), signing in first when the player hasn't yet.
     *
     * @param discount 10 for the full price, 8 for 80 %
     */
    public static void Pay(Activity a, int index, int discount) {
        // Only one payment can wait: a second Pay before sign-in completes overwrites the index
        // and discount and opens another sign-in page.
        if (account == null) {
            Log.i(TAG, "Pay: sign in first");
            loginPayIndex = index;
            loginPayDiscount = discount;
            Login(1);
            return;
        }
        startPay(a, index, discount);
    }

    private static void startPay(final Activity a, int index, int discount) {
        // index must be 0..11; anything else throws ArrayIndexOutOfBoundsException before any
        // report or request is made.
        String productId = PRODUCTS[index];
        // The product id, an underscore and the current milliseconds, so two payments for the same
        // product get different ids.
        String orderId = productId + "_" + System.currentTimeMillis();
        // Discount 8 gives "0.8" and 10 gives "1.0", the rate sent with the report.
        String rate = discount / 10.0 + "";
        Log.i(TAG, "Pay " + productId + " order=" + orderId + " discount=" + rate);
        // The prices are set in the store; none is known here.
        reporter.BeginPayment(a, orderId, "", rate);
        // Set after BeginPayment, so when a recharge type is set, it is the value left in
        // paymentInfo.Type.
        if (rechargeType != null) {
            reporter.paymentInfo.Type = rechargeType;
        }

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The order id goes with the purchase as its developer payload.
        req.setDeveloperPayload(orderId);
        Iap.getIapClient(a).createPurchaseIntent(req)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        Status status = result.getStatus();
                        // A resolution means the pay page has to be shown. Its result returns
                        // under REQUEST_PAY, and the return skips the failure report below.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(a, REQUEST_PAY);
                                return;
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(TAG, "pay page: " + e.getMessage());
                            }
                        }
                        // Reached when there is no pay page to show or it could not start, so the
                        // game is told the payment failed.
                        popStarA.context.payResult(false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "createPurchaseIntent failed: " + e.getMessage());
                        popStarA.context.payResult(false);
                    }
                });
    }

    public static void resetLoginPay() {
        // After this, a later successful sign-in starts no payment.
        loginPayIndex = -1;
    }

    /**
     * Delivers and consumes every owned consumable whose signature verifies.
     */
    public static void ObtainOwnedPurchase() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        List<String> data = result.getInAppPurchaseDataList();
                        List<String> signs = result.getInAppSignature();
                        // The two lists are read in pairs by index; if either is missing, nothing
                        // is delivered.
                        if (data == null || signs == null) {
                            return;
                        }
                        Log.i(TAG, "ObtainOwnedPurchase: " + data.size() + " owned");
                        for (int i = 0; i < data.size(); i++) {
                            // Only data whose signature checks against PUBLIC_KEY is delivered.
                            // Each verified item gives the game one success, so a single call may
                            // report several.
                            if (CipherUtil.doCheck(data.get(i), signs.get(i), PUBLIC_KEY)) {
                                popStarA.context.payResult(true);
                                // A consumed purchase no longer appears among owned purchases, so
                                // it is not delivered twice. If consumption fails, it stays owned
                                // and the next call delivers it again.
                                ConsumeOwnedPurchase(data.get(i));
                            } else {
                                Log.e(TAG, "ObtainOwnedPurchase: signature not verified");
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "obtainOwnedPurchases failed: " + e.getMessage());
                    }
                });
    }

    public static void ConsumeOwnedPurchase(String inAppPurchaseData) {
        final InAppPurchaseData purchase;
        try {
            // The token that consumption needs comes from this parsed JSON; data that does not
            // parse is logged and not consumed.
            purchase = new InAppPurchaseData(inAppPurchaseData);
        } catch (JSONException e) {
            Log.e(TAG, "ConsumeOwnedPurchase: " + e.getMessage());
            return;
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchase.getPurchaseToken());
        Iap.getIapClient(activity).consumeOwnedPurchase(req)
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        Log.i(TAG, "consumed " + purchase.getOrderID() + ": " + result.getReturnCode());
                        // Only a payment that began here has a record to finish.
                        if (reporter.paymentInfo != null) {
                            // The record is finished with the store's order id, not the
                            // developer-payload id built in startPay.
                            reporter.Finishpayment(activity, "00", "success", purchase.getOrderID());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "consumeOwnedPurchase failed: " + e.getMessage());
                    }
                });
    }

    public static void SetRechargeType(int type) {
        // Kept as text and applied to every payment started after this call.
        rechargeType = String.valueOf(type);
    }
}
