/*
 * Stand-in for the sign-in prompt dialog of the outside "userloginprompt" library, which is not
 * here. It says that sign-in with real-name verification is needed, and offers a quit button and a
 * go-verify button; either closes it and calls the listener.
 */
package zplay.ly.userloginprompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserLoginPromptDialog extends Dialog {

    public interface UserLoginPromptListener {
        void onQuitClicked(View v);

        void onGoAuthClicked(View v);
    }

    private UserLoginPromptListener mListener;

    public UserLoginPromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 40);

        TextView message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        message.setText("根据国家相关规定，游戏需要登录并完成实名认证后才能继续进行。");
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);

        Button quit = new Button(context);
        quit.setText("退出游戏");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onQuitClicked(v);
                }
            }
        });
        buttons.addView(quit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Button goAuth = new Button(context);
        goAuth.setText("去认证");
        goAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onGoAuthClicked(v);
                }
            }
        });
        buttons.addView(goAuth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        setContentView(root);
    }

    public void setUserLoginPromptListener(UserLoginPromptListener listener) {
        mListener = listener;
    }
}
