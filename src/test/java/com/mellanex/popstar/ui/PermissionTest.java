/*
 * Checks the permission flow two ways: through LauncherActivity, which opens popStarA only once
 * the needed permissions are granted, and through PermissionManager directly. The
 * PermissionManager test feeds made-up request results and clicks the alert dialog buttons the
 * manager shows. The dialog shown depends on the rationale flags: either a retry dialog or one
 * that opens the app's settings page for result. Every finished round reports true or false to the
 * callback passed to init. The helpers grant permissions on the shadow application, set
 * per-permission rationale flags, build grant results, drain started intents and press dialog
 * buttons after idling the looper.
 */
package com.mellanex.popstar.ui;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.mellanex.popstar.LauncherActivity;
import com.mellanex.popstar.popStarA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The four permissions, in the order the manager must request them.
     */
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION};

    /**
     * Grants at the shadow application level, so later permission checks in the app see them as
     * held.
     */
    private static void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    /**
     * Sets the same should-show-rationale answer for each given permission.
     */
    private static void rationale(boolean show, String... p) {
        for (String s : p) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(s, show);
        }
    }

    /** Denies everything but the necessary permissions when those are granted (location is not). */
    private static boolean opensGame(Activity a) {
        // Pops started intents until one targets popStarA or none are left. The queue is consumed
        // either way, so a second call sees only newer starts.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(popStarA.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds grant results matching perms. With necessaryGranted true, every permission is granted
     * except those whose name contains LOCATION. For ALL that gives granted, granted, granted,
     * denied; with false, all four are denied.
     */
    private static int[] answer(String[] perms, boolean necessaryGranted) {
        int[] res = new int[perms.length];
        for (int i = 0; i < res.length; i++) {
            boolean granted = necessaryGranted && !perms[i].contains("LOCATION");
            res[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return res;
    }

    /**
     * Idles first so a dialog posted by the last call is showing. It checks the button's label,
     * clicks it, then idles again so whatever the click posts has run.
     */
    private static void click(String text, int which) {
        shadowOf(Looper.getMainLooper()).idle();
        Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        assertEquals(text, b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The launcher does not open the game when all are denied, and does when all but location are
     * granted.
     */
    @Test
    public void launcherGoesOnOnlyWithNecessaryPermissions() {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, answer(r.requestedPermissions, false));
        assertFalse(opensGame(a));
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, answer(r.requestedPermissions, true));
        assertTrue(opensGame(a));

        // Granted ahead of time, without location, the launcher opens the game straight from
        // setup.
        grant(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, SEND_SMS);
        a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(opensGame(a));
    }

    @Test
    public void managerAsksExplainsAndRechecks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        PermissionManager m = PermissionManager.getInstance();
        // The callback records every reported outcome in order.
        m.init(host, results::add);
        m.CheckAppPermission(true);
        ShadowActivity.PermissionsRequest r = shadowOf(host).getLastRequestedPermission();
        assertEquals(Arrays.asList(ALL), Arrays.asList(r.requestedPermissions));

        // An interrupted request gives empty arrays: nothing was granted, so the notice asks again.
        m.onRequestPermissionsResult(r.requestCode, new String[0], new int[0]);
        // Empty results report nothing; the retry dialog appears instead.
        assertTrue(results.isEmpty());
        click("允许", BUTTON_POSITIVE);

        // With rationale allowed, denying all brings the retry dialog, and its positive button
        // sends a new request.
        rationale(true, ALL);
        m.onRequestPermissionsResult(r.requestCode, ALL, answer(ALL, false));
        click("允许", BUTTON_POSITIVE);
        assertNotSame(r, shadowOf(host).getLastRequestedPermission());
        // Declining the dialog reports false once.
        m.ShowPermissionDialog();
        click("拒绝", BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(false), results);

        // Once write storage may no longer show a rationale, the denial leads to a dialog whose
        // positive button opens the app's details settings page for result.
        rationale(false, WRITE_EXTERNAL_STORAGE);
        m.onRequestPermissionsResult(r.requestCode, ALL, answer(ALL, false));
        click("去设置", BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());

        grant(ALL);
        // Back from settings with every permission now granted, the manager rechecks and reports
        // true.
        m.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(false, true), results);
    }
}
