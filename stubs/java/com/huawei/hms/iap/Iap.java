/*
 * Stand-in for the HMS in-app purchases entry point (com.huawei.hms.iap.Iap), which is not here.
 * The billing service is not rebuilt: a purchase intent's status starts HMS Core's pay page for
 * result (ACTION_PAY, naming the product), and since HMS Core is not here either, the host answers
 * with the activity result: EXTRA_RETURN_CODE (int: 0 paid, 60000 cancelled, -1 failed,
 * 60051 already owned), EXTRA_PURCHASE_DATA (the purchase's JSON: productId, orderId,
 * purchaseToken, developerPayload) and EXTRA_SIGNATURE (its Base64 SHA256withRSA signature).
 * The player owns nothing until a test's own call to addOwnedPurchase says otherwise.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Iap {

    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRICE_TYPE = "priceType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";

    // What the player owns and has not consumed: purchase data and signature, in pairs.
    private static final List<String> ownedData = new ArrayList<String>();
    private static final List<String> ownedSignatures = new ArrayList<String>();

    private static final IapClient CLIENT = new IapClient() {
        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            if (TextUtils.isEmpty(req.getProductId())) {
                return Tasks.fromException(new Exception("no product id"));
            }
            Intent payPage = new Intent(ACTION_PAY)
                    .putExtra(EXTRA_PRODUCT_ID, req.getProductId())
                    .putExtra(EXTRA_PRICE_TYPE, req.getPriceType())
                    .putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
            return Tasks.fromResult(new PurchaseIntentResult(new Status(payPage)));
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            synchronized (ownedData) {
                return Tasks.fromResult(new OwnedPurchasesResult(
                        new ArrayList<String>(ownedData), new ArrayList<String>(ownedSignatures)));
            }
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (ownedData) {
                for (int i = ownedData.size() - 1; i >= 0; i--) {
                    try {
                        if (new InAppPurchaseData(ownedData.get(i)).getPurchaseToken()
                                .equals(req.getPurchaseToken())) {
                            ownedData.remove(i);
                            ownedSignatures.remove(i);
                        }
                    } catch (JSONException e) {
                        // not a purchase this token can name
                    }
                }
            }
            return Tasks.fromResult(new ConsumeOwnedPurchaseResult(0));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                    data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
        }
    };

    public static IapClient getIapClient(Activity activity) {
        return CLIENT;
    }

    /** Stand-in only: a test's own call that makes the player own a purchase. */
    public static void addOwnedPurchase(String inAppPurchaseData, String signature) {
        synchronized (ownedData) {
            ownedData.add(inAppPurchaseData);
            ownedSignatures.add(signature);
        }
    }
}
