/*
 * Collects payment records and posts them as form data to a statistics endpoint. BeginPayment
 * builds a PayInfo with device details, order id, price, discount and start time, and keeps it in
 * paymentInfo. Finishpayment adds the result fields and finish time, hands the record to
 * SubmitPayinfo and clears the field. SubmitPayinfo resolves the endpoint once and posts on a
 * background thread through postData, whose response is only logged. The two calls must come in
 * that order on the same Reporter, since the pending record lives only in that instance.
 */
package com.mellanex.popstar.huawei;

import android.app.Activity;
import android.util.Log;

import com.mellanex.popstar.Helper;
import com.mellanex.popstar.InvitedBox;
import com.mellanex.popstar.tool.PhoneInfoGetter;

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
import org.apache.http.protocol.HTTP;

public class Reporter {
    // 支付信息
    PayInfo paymentInfo = null;
    
    // 客户端数据提交地址
    String postURL = null;

    /**
     * 开始支付时调用， 应记录oderID price Discount
     *
     * @param context the context of the  {@link Activity}
     * @param orderID
     * @param price
     * @param discount 打折率， 范围[0, 1], 例如0到1的折扣0.6
     */
    public void BeginPayment(Activity context, String orderID, String price, String discount) {
        // Each call replaces any pending record, so a second BeginPayment before Finishpayment
        // discards the first one unsent.
        paymentInfo = MakePreparePayInfo(context);
        paymentInfo.OrderID = orderID;
        paymentInfo.Price = price;
        paymentInfo.Discount = discount;

        // 记录开始支付时间
        paymentInfo.PayBeginTime = System.currentTimeMillis() + "";
    }

    /**
     * 支付完成时支持此方法
     *
     * @param context
     * @param code
     * @param message
     * @param platformOrderID
     */
    public void Finishpayment(final Activity context, final String code, final String message,
            final String platformOrderID) {
        // 记录支付完成时间
        paymentInfo.PayFinishTime = System.currentTimeMillis() + "";

        // Needs a record set by BeginPayment; with no pending payment, paymentInfo is null here.
        paymentInfo.Code = code;
        paymentInfo.Message = message;
        paymentInfo.PlatformOrderID = platformOrderID;
        SubmitPayinfo(context, paymentInfo);
        // The background post keeps its own reference through info, so clearing the field does not
        // affect the submission already started.
        paymentInfo = null;
    }

    /**
     * 直接把支付信息提交到服务器
     *
     * @param context
     * @param info
     */
    public void SubmitPayinfo(final Activity context, final PayInfo info) {
        if (info == null) return;

        // The endpoint is built once per instance from the server address plus the fixed path, and
        // later submissions reuse it.
        if (postURL == null) {
            postURL = Helper.getTongdaoServer(context) + "third_party_statistics";
        }

        // Network access runs on a separate thread because Android disallows network calls on the
        // main thread. The caller returns before the post finishes and receives no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postData(info);
            }
        }).start();
    }

    private void postData(PayInfo info) {
        // Sends fifteen fields; CheckNull turns each null into an empty string, so every key is
        // always present.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("IMEI", CheckNull(info.IMEI)));
        params.add(new BasicNameValuePair("AndroidID", CheckNull(info.AndroidID)));
        params.add(new BasicNameValuePair("Model", CheckNull(info.Model)));
        params.add(new BasicNameValuePair("SystemVersion", CheckNull(info.SystemVersion)));
        params.add(new BasicNameValuePair("GameVersion", CheckNull(info.GameVersion)));
        params.add(new BasicNameValuePair("channel", CheckNull(info.channel)));

        params.add(new BasicNameValuePair("OrderID", CheckNull(info.OrderID)));
        params.add(new BasicNameValuePair("PlatformOrderID", CheckNull(info.PlatformOrderID)));

        params.add(new BasicNameValuePair("PayBeginTime", CheckNull(info.PayBeginTime)));
        params.add(new BasicNameValuePair("PayFinishTime", CheckNull(info.PayFinishTime)));

        params.add(new BasicNameValuePair("Price", CheckNull(info.Price)));
        params.add(new BasicNameValuePair("Discount", CheckNull(info.Discount)));

        params.add(new BasicNameValuePair("Type", CheckNull(info.Type)));
        params.add(new BasicNameValuePair("Code", CheckNull(info.Code)));
        params.add(new BasicNameValuePair("Message", CheckNull(info.Message)));

        String content = postData(postURL, params);

        // The response text is only logged; a failed post is neither retried nor reported to the
        // caller.
        Log.d(getClass().getSimpleName(), "Code=" + info.Code);
        Log.d(getClass().getSimpleName(), "Message=" + info.Message);
        Log.d(getClass().getSimpleName(), postURL);
        Log.d(getClass().getSimpleName(), String.valueOf(content));

    }

    /**
     * Posts params as a UTF-8 form body and returns the trimmed response text. It returns an empty
     * string if the response has no body, or the exception's message, which may be null, if
     * anything throws. The HTTP status is not checked, so an error page comes back like any other
     * body.
     */
    public static String postData(String url, List<NameValuePair> params) {

        String strRet = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                strRet = InvitedBox.convertStreamToString(entity.getContent()).trim();
            }
        } catch (Exception e) {
            strRet = e.getMessage();
        }

        return strRet;
    }

    /**
     * Non-static inner class, so each instance is tied to a Reporter. MakePreparePayInfo leaves
     * channel and Type at their fixed defaults.
     */
    public class PayInfo {

        // 手机设备IMEI
        public String IMEI;

        // Android ID
        public String AndroidID;

        // 手机型号
        public String Model;

        // 系统版本
        public String SystemVersion;

        // 游戏版本
        public String GameVersion;

        // 渠道
        public String channel = "zy246";


        /**
         * ***************自己厂商平台订单记录数据******************
         */
        // 订单ID
        public String OrderID;

        // 平台订单号
        public String PlatformOrderID;

        /**
         * **********对于那些只要交费一次即算完成游戏过程的游戏提供下列数据********
         */
        // 交费开始时间
        public String PayBeginTime;

        // 交费完成时间
        public String PayFinishTime;

        // 交费金额数，可以不填 如果填就填数字
        public String Price;

        // 交费折扣,范围[0, 1], 例如0到1的折扣0.6应该写成0.6
        public String Discount;

        // 交费方式, 例如如果是支付宝， 则填alipay, 如果是中国移动充值卡 cmcc_card
        // 0-SMS("sms"), 1-短信第三方("third_party_sms"), 2-网银("online_bank"),
        // 3-支付宝("alipay"), 4-移动充值卡("cmcc_card"), 5-联通充值卡("cucc_card"),
        // 6-电信充值卡("ctcc_card"), 7-中石化充值卡("sinopec_card")
        public String Type = "1";

        // 日志代号 00 成功 01交费未开始游戏 02重复支付 03开始游戏 04游戏内退出操作 05 游戏日志 06未收到游戏日志 07 CP游戏逻辑异常
        public String Code;

        // 对结果或Code的详细描述
        public String Message;

        public PayInfo() {
        }
    }

    public PayInfo MakePreparePayInfo(final Activity context) {

        PayInfo payInfo = new PayInfo();

        payInfo.AndroidID = PhoneInfoGetter.getAndroidID(context);
        payInfo.IMEI = PhoneInfoGetter.getIMEI(context);
        // Manufacturer and model are joined with one space, e.g. "Acme" and "X1" give "Acme X1".
        payInfo.Model = PhoneInfoGetter.getManufacture() + " " + PhoneInfoGetter.getModel();
        payInfo.SystemVersion = PhoneInfoGetter.getSysVersion();
        payInfo.GameVersion = PhoneInfoGetter.getAppVersionName(context);

        return payInfo;
    }

    /**
     * Null fields post as empty values; any other string passes through unchanged.
     */
    private String CheckNull(String string) {
        if (string == null) return "";
        return string;
    }
}
