/*
 * Builds and shows the modal privacy consent dialog that GameSplashActivity opens. showDialog
 * inflates the layout, wires the confirm button to userAgreesToPrivacyPolicy and the close icon to
 * userDisagreesWithPrivacyPolicy, and turns two fixed ranges of the body text into clickable
 * links. It then sizes the window from the screen width and reports privacyPolicyShown after
 * showing. The activity passed to showDialog is kept in the static mAct, which openURL later uses
 * to start a view intent, so openURL needs showDialog to have run first.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zplay.popstarjdb.huawei.R;

import java.util.List;

public class PermissionConfirmDialog {
    private static final String TAG = "PrivacyDialogBuilder";

    private static boolean hasPrivacyDialogShowing = false;

    /**
     * Body text of the dialog. The link spans below use fixed character offsets into this exact
     * string, so inserting or removing text before them moves the links onto the wrong words.
     */
    private static final String data = "　　欢迎您使用本游戏。在您开始接受我们的服务前，请您务必审慎阅读、充分理解《隐私政策》和《服务协议》全部条款，以帮助您充分了解我们收集、使用、存储和共享个人信息的情况。\n"
            + "　　我们的游戏会在复活、获取代币等场景中为您提供广告服务，为了给您提供更精确的广告推送，我们合作的第三方广告SDK会需要：\n"
            + "　　手机/电话权限\n"
            + "　　存储权限\n"
            + "　　游戏将以弹窗的形式向您请求权限，您可以选择授予或拒绝权限。授予或拒绝权限后，您可以随时在设置界面进行修改。\n"
            + "　　此外，您还能了解到您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采用的安全技术。\n";

    /**
     * Holds the activity from the most recent showDialog call. It is replaced on every call.
     */
    private static Activity mAct;

    public static void showDialog(Activity mActivity, ZplayPrivacyPolicyCallback callback)
    {
        mAct = mActivity;
        final Dialog dialog = new Dialog(mActivity, R.style.zplayDialogWindow);
        // Not cancelable, so back and outside taps do nothing, and only the two buttons close the
        // dialog.
        dialog.setCancelable(false);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.zplay_dialog_permission_confirm, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        Button okBtn = view.findViewById(R.id.permission_confirm_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. This way the disagree path,
                // which finishes the activity, runs with the dialog already closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.userAgreesToPrivacyPolicy();
                }
            }
        });

        ImageView closeBt = view.findViewById(R.id.permission_confirm_close_iv);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.userDisagreesWithPrivacyPolicy();
                }
            }
        });

        TextView contentTv = view.findViewById(R.id.permission_confirm_content_tv);
        SpannableStringBuilder ssb = new SpannableStringBuilder(data);
        // A factor of 1.0 leaves the text size unchanged. The range 0 to 270 must fit inside data,
        // or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(new RelativeSizeSpan(1.0f), 0, 270, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099CC"));
        // updateDrawState repeats the link color and drops the underline, so the clickable text
        // looks like the color span around it rather than a default link.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens a fixed address through ZplayLockyMoneyAdmitPrompt.launch, using the
                // activity passed to showDialog.
                ZplayLockyMoneyAdmitPrompt.launch(mActivity, "https://www.gamestudio.example/zh/terms-of-service-2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0099CC")); // 设置文字颜色
                ds.setUnderlineText(false); // 去除超链接的下划线
            }
        };
        // The span covers characters 44 up to but not including 50, which is six characters. The
        // color span and the click span must use the same range.
        ssb.setSpan(colorSpan, 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickSpan, 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#0099CC"));
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ZplayLockyMoneyAdmitPrompt.launch(mActivity, "https://www.gamestudio.example/zh/privacy-policy-2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0099CC")); // 设置文字颜色
                ds.setUnderlineText(false); // 去除超链接的下划线
            }
        };
        // The second link covers characters 37 up to but not including 43, placed just before the
        // first link.
        ssb.setSpan(colorSpan1, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickSpan1, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView never passes taps to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(ssb);

        dialog.setContentView(view, params);

        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The dialog is 100 px narrower than the screen, and its height keeps a 597:643 ratio with
        // integer division. For example, a 1080 px wide screen gives a width of 980 and a height
        // of 980 * 643 / 597 = 1055.
        int width = point.x - 100;
        int height = width * 643 / 597;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();
        if (callback != null) {
            // Runs only after show, so the callback sees the dialog on screen.
            callback.privacyPolicyShown();
        }
    }

    public static void openURL(String url) {
        // Returns on a null URL. mAct must already be set by showDialog.
        if (url == null) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfoList = mAct.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The count of matching activities is only logged. startActivity is attempted even when
        // the count is zero.
        Log.i(TAG, "总共有" + resolveInfoList.size() + "个打浏览器可以打开 ");
        try {
            mAct.startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, "无法找到系统浏览器，使用内置浏览器");
        }
    }

}
