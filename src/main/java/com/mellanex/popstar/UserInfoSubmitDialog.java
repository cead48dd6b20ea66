package com.mellanex.popstar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zplay.popstarjdb.huawei.R;

/**
 * Asks the player for the information the game names in tip. Submitting sends the text as
 * LoginUserInfo; closing sends UserInfoClosed. isShow stays true while it is open.
 */
public class UserInfoSubmitDialog extends Dialog {
    public static boolean isShow = false;

    public UserInfoSubmitDialog(Context context, String tip) {
        super(context, R.style.zplayDialogWindow);
        setContentView(R.layout.zplay_dialog_user_info_submit);
        // Only submit or the close icon end it, so the game always gets an answer.
        setCancelable(false);

        ((TextView) findViewById(R.id.user_info_tip_tv)).setText(tip);
        final EditText input = findViewById(R.id.user_info_input_et);
        input.setHint(tip);

        findViewById(R.id.user_info_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popStarA.setLoginInfo(LoginSDK.LoginUserInfo, input.getText().toString());
            }
        });

        findViewById(R.id.user_info_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                popStarA.setLoginInfo(LoginSDK.UserInfoClosed, "");
            }
        });
    }

    @Override
    public void show() {
        isShow = true;
        super.show();
    }

    @Override
    public void dismiss() {
        isShow = false;
        super.dismiss();
    }
}
