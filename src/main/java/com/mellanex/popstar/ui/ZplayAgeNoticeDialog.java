/*
 * Shows a modal dialog that puts a fixed age-suitability notice into an inflated layout. The only
 * way to close it is the close icon, which dismisses the dialog and then calls the optional
 * callback set through setCloseCallback.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zplay.popstarjdb.huawei.R;

public class ZplayAgeNoticeDialog extends Dialog {
    private OnCloseCallback mCloseCallback;
    /**
     * Fixed text placed into the content TextView of the layout.
     */
    private static final String mText = "1. 本软件是一款轻松有趣，简单易上手的消除类休闲游戏，适用于年满12周岁及以上的用户，建议未成年人在家长监护下使用本游戏。\n" +
            "2. 游戏为消除玩法，点击相邻的两个及以上同颜色星星即可消除，消除星星后可以获得相应的分数，同时消除的星星数量越多分数越高。游戏为关卡制，每一关的目标为不同的分数，只有达到目标分数后才可通过此关进入下一关。\n" +
            "3.本游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理：\n" +
                "游戏时长限制：未成年用户仅可在周五、周六、周日和法定节假日每日20时至21时使用本游戏。\n" +
                "本游戏为免费下载游戏，游戏内有部分道具需要付费。未满8周岁的用户不能付费；8周岁以上未满16周岁的未成年人用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币；16周岁以上的未成年人用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。\n" +
            "4. 本游戏操作简单，但其独特的游戏设计方式又使其不失趣味性。游戏中的操作可以锻炼玩家的观察能力和计算能力。游戏玩法能够使玩家增强数值计算和图形变化预判的意识。";

    public ZplayAgeNoticeDialog(Activity context) {
        super(context, R.style.dialogStyleWindow);

        LayoutInflater mInflater = context.getLayoutInflater();
        View contentView = mInflater.inflate(R.layout.zplay_dialog_age_notice, null);
        setContentView(contentView);
        // Back presses and outside touches do not close it, so the close icon is the only exit.
        setCancelable(false);

        contentView.findViewById(R.id.eligible_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the callback can show other
                // UI.
                dismiss();
                if (mCloseCallback != null) {
                    mCloseCallback.onClosed();
                }
            }
        });

        ((TextView) contentView.findViewById(R.id.eligible_content_tv)).setText(mText);

    }

    /**
     * The click handler reads the field when it fires, so the callback may be set after
     * construction. Null means nobody is notified.
     */
    public void setCloseCallback(OnCloseCallback mCloseCallback) {
        this.mCloseCallback = mCloseCallback;
    }

    public interface OnCloseCallback {
        void onClosed();
    }

}
