package com.mellanex.popstar.paytips;

import com.mellanex.popstar.popStarA;

/**
 * The toasts that tell the player how a payment ended.
 */
public class HuaWeiTips {
    private static HuaWeiTips instance;

    // Set by getopt "norepay": the next failure tip is not shown.
    private boolean blockOnce = false;

    public static synchronized HuaWeiTips getInstance() {
        if (instance == null) {
            instance = new HuaWeiTips();
        }
        return instance;
    }

    public void showPaySuccess() {
        popStarA.showToast("支付成功");
    }

    public void showPayFaild() {
        if (blockOnce) {
            blockOnce = false;
            return;
        }
        popStarA.showToast("支付失败");
    }

    public void BlockTipsOnce() {
        blockOnce = true;
    }
}
