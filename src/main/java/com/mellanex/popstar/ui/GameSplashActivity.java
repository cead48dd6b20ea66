/*
 * Shows the game's full-screen start screen, makes the user accept the privacy policy before play,
 * and then hands off to SplashActivity. The base PermissionCheckerActivity calls
 * onCheckPermissionBefore from onCreate. That method builds the screen, posts afterShowSplash for
 * one second later, and returns false so that no permission check runs at startup. afterShowSplash
 * opens PermissionConfirmDialog until acceptance is stored in the "PrivatePolicy" preferences. A
 * tap on the background calls intoGame, which reads the same flag before goNext starts
 * SplashActivity and finishes this screen. Refusing the dialog finishes the activity and kills the
 * process.
 */
package com.mellanex.popstar.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import com.mellanex.popstar.huawei.pps.component.SplashActivity;
import com.mellanex.popstar.huawei.pps.component.util.SharedInfoService;
import com.zplay.popstarjdb.huawei.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GameSplashActivity extends PermissionCheckerActivity {
    private Button mAgeNotice;
    /**
     * Set on the first accepted tap in intoGame and never reset, so repeated taps cannot start
     * SplashActivity twice.
     */
    private boolean isClickedIntoGame = false;

    /**
     * The handler and runnable are kept as fields so that onDestroy can remove the pending post if
     * the screen closes within the first second.
     */
    private Handler mHandler;
    private Runnable mAfterShowSplash;

    @Override
    public boolean onCheckPermissionBefore() {
        // Must run before setContentView below, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On Android 9 and later, SHORT_EDGES lets the layout draw into a display cutout, and the
        // layout flags place content behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.zplay_game_splash);
        View view = findViewById(R.id.splash_game_bg);
        // A tap anywhere on the background is the start action, routed through intoGame's privacy
        // check.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoGame();
            }
        });

        view = findViewById(R.id.splash_startgame);
        // The alpha goes from 0.2 to 1 over 1500 ms, and REVERSE with INFINITE repeat fades it
        // back, so the label pulses with one full cycle every 3000 ms.
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.2f, 1);
        alphaAnimationIn.setDuration(1500);
        alphaAnimationIn.setRepeatCount(Animation.INFINITE);
        alphaAnimationIn.setRepeatMode(Animation.REVERSE);
        view.setAnimation(alphaAnimationIn);
        alphaAnimationIn.start();

        /***
         * Age notice Button behaviour
         */
        mAgeNotice = findViewById(R.id.btn_age_notice);
        mAgeNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ZplayAgeNoticeDialog(GameSplashActivity.this).show();
            }
        });

        mHandler = new Handler();
        mAfterShowSplash = new Runnable() {
            @Override
            public void run() {
                afterShowSplash();
            }
        };
        // The privacy dialog appears 1000 ms after setup rather than during onCreate.
        mHandler.postDelayed(mAfterShowSplash, 1000);
        // Returning false makes PermissionCheckerActivity.onCreate stop before CheckAppPermission.
        return false;
    }

    @Override
    protected void onDestroy() {
        // mHandler is null when the base class finished a second launcher copy before setup.
        if (mHandler != null) {
            mHandler.removeCallbacks(mAfterShowSplash);
        }
        super.onDestroy();
    }

    private void afterShowSplash()
    {
        // The dialog is shown only while the stored flag is false, so once the user accepts, later
        // launches skip it.
        if (!getPrivatePolicyIsPop()) {
            PermissionConfirmDialog.showDialog(this, new ZplayPrivacyPolicyCallback() {
                @Override
                public void privacyPolicyShown() {
                }

                @Override
                public void userAgreesToPrivacyPolicy() {
                    // Persists acceptance. The user still has to tap the background, because only
                    // intoGame calls goNext.
                    setPrivatePolicyIsPop(true);
                }

                @Override
                public void userDisagreesWithPrivacyPolicy() {
                    // finish closes this screen, and killProcess then ends the whole app process,
                    // not just the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            });
        }
    }

    private void intoGame() {
        // Without acceptance a toast is shown and no state changes, so the same tap works again
        // after the user agrees.
        if (!getPrivatePolicyIsPop()) {
            Toast.makeText(this, "请先同意《隐私政策》和《服务协议》", Toast.LENGTH_SHORT).show();
        } else {
            if (isClickedIntoGame) {
                return;
            }
            isClickedIntoGame = true;
            goNext(false);
        }
    }

    private void startCheckPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getRequiredPremission()) {
            goNext(false);
        } else {
            PermissionConfirmDialog.showDialog(this, new ZplayPrivacyPolicyCallback() {
                @Override
                public void privacyPolicyShown() {

                }

                @Override
                public void userAgreesToPrivacyPolicy() {
                    CheckAppPermission();
                }

                @Override
                public void userDisagreesWithPrivacyPolicy() {
                    CheckAppPermission();
                }
            });
        }
    }

    /**
     * Both lists are empty. On Android 6.0 and later, CheckAppPermission therefore returns before
     * any callback. Below 6.0 it reports an empty granted list.
     */
    @Override
    public String[] getAppNecessaryPermissions() {
        return new String[]{};
    }

    @Override
    public String[] getAppPermissions() {
        return new String[]{};
    }

    @Override
    public void goNext(boolean isPermissionGranted) {
        // Records in the "requiredPermission" preferences that the permission step has been passed
        // before leaving.
        setRequestedPermission();
        startActivity(new Intent(this, SplashActivity.class));
        // Finishing removes this screen from the back stack, so back from SplashActivity does not
        // return here.
        finish();
    }

    @Override
    public void onCheckPermissionFinished(List<String> grantedPermissions) {
        super.onCheckPermissionFinished(grantedPermissions);
        /* 如果已经有必备权限 才跳转 */
        if (grantedPermissions.containsAll(Arrays.asList(getAppNecessaryPermissions()))) {
            // The necessary list is empty, and containsAll of an empty list is true, so every call
            // here proceeds to goNext.
            goNext(false);
        }
    }

    @Override
    public void onRequestPermissionsFinished(List<String> grantedPermissions, Map<String, Boolean> rejectPermissions) {
        super.onRequestPermissionsFinished(grantedPermissions, rejectPermissions);

        // Proceeds whatever the user granted or refused.
        goNext(false);
    }

    public void setPrivatePolicyIsPop(boolean isPop)
    {
        SharedPreferences prefs = this.getSharedPreferences("PrivatePolicy", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("PrivatePolicyIsPop", isPop);
        // commit writes synchronously, so the next getPrivatePolicyIsPop call sees the value. The
        // same value is mirrored into SharedInfoService.
        ed.commit();
        SharedInfoService.getInstance(this).setIsAgreeProtocl(isPop);
    }

    public boolean getPrivatePolicyIsPop() {
        SharedPreferences prefs = this.getSharedPreferences("PrivatePolicy", MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the dialog again.
        return prefs.getBoolean("PrivatePolicyIsPop", false);
    }

    public void setRequestedPermission()
    {
        SharedPreferences prefs = this.getSharedPreferences("requiredPermission", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("requiredPermissionAl", true);
        ed.commit();
    }

    public boolean getRequiredPremission() {
        SharedPreferences prefs = this.getSharedPreferences("requiredPermission", MODE_PRIVATE);
        // Stays false until goNext has run once.
        return prefs.getBoolean("requiredPermissionAl", false);
    }

}
