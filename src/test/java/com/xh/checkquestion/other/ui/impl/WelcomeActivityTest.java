/*
 * Drives the launch activity under Robolectric on the tablet configuration. With the platform
 * intent it expects the main screen. With a bare ACTION_MAIN intent it expects a login prompt
 * dialog whose positive button finishes the screen without starting anything. setUp hands null to
 * DbTestSupport.freshDatabase before every test.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.common.base.XHApplication;
import com.xh.launch.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The platform starts the app with the user id, or without it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        DbTestSupport.freshDatabase(null);
    }

    @Test
    public void withTheUserIdItOpensTheBookList() {
        // Host.startApp sends the user id in the usid extra and follows the activity
        // WelcomeActivity asks for. It returns only once that screen's list has rows, so main is
        // the second screen and not the welcome one.
        Activity main = Host.startApp();
        assertTrue(main instanceof MainActivity);
        assertEquals(Host.USER, XHApplication.getXHApplication().getM());
    }

    @Test
    public void withoutItAsksToLogInFromThePlatformAndCloses() {
        // A plain ACTION_MAIN intent carries no usid extra, which is the case under test.
        Activity welcome = Host.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(welcome.getString(R.string.login_from_platform), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitUntil runs the main looper after the click and fails after 10 s if the activity
        // never finishes.
        Host.waitUntil("the screen to close", welcome::isFinishing);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
