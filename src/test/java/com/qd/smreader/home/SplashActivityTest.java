/*
 * Robolectric tests of SplashActivity's permission flow. With storage and phone-state permissions
 * already granted, it goes straight to ShuCheng and finishes. Otherwise it shows a tip panel,
 * where disagreeing finishes without starting anything. Agreeing requests storage with code 1000
 * and then phone state with code 1001; repeated denials keep asking and finally lead to a dialog
 * whose positive button opens settings for result with code 100. Returning from settings with the
 * permission now granted goes on to ShuCheng even though the result is RESULT_CANCELED, so the
 * outcome follows the permission state, not the result code.
 */
package com.qd.smreader.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.app.handyreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both permission names are written out in full and granted by name through the application
     * shadow.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    /**
     * Grants go to the application, so they are in effect before the activity checks them.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Checks only the last request: its request code and the first permission it asks for.
     */
    private static void assertRequested(Activity splash, int code, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
    }

    @Test
    public void grantedPermissionsOpenMainScreen() {
        app.grantPermissions(STORAGE, PHONE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(ShuCheng.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeCloses() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.permission_tip_panel).getVisibility());
        splash.findViewById(R.id.disagree_btn).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedPhoneStateIsAskedAgainThenGrantInSettingsOpensMainScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.agree_btn).performClick();
        assertRequested(splash, 1000, STORAGE);
        app.grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(1000, new String[]{STORAGE}, new int[]{0});
        // Each round first asserts that phone state was requested again, then denies it (-1 is
        // PERMISSION_DENIED). Four requests and four denials are made before the dialog is used.
        for (int i = 0; i < 4; i++) {
            assertRequested(splash, 1001, PHONE);
            splash.onRequestPermissionsResult(1001, new String[]{PHONE}, new int[]{-1});
        }
        assertFalse(splash.isFinishing());
        // Clearing here makes the settings launch the next recorded start-for-result.
        shadowOf(splash).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click so the settings activity is actually started.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(100, settings.requestCode);
        app.grantPermissions(PHONE);
        // Cleared again so the settings launch cannot be read as the ShuCheng start checked below.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ShuCheng.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
