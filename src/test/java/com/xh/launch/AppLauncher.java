package com.xh.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xh.checkquestion.other.ui.impl.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the school platform does, under Robolectric, and prints what it shows: the
 * welcome screen, then the book list once the server (-Dxh.server) has answered. ./run-app starts
 * the stub server and then this (README, "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class AppLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity welcome = Host.start(WelcomeActivity.class, Host.platformIntent(Host.USER));
        System.out.print(Host.screen(welcome));
        Host.waitUntil("WelcomeActivity to open the book list", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity main = Host.follow(welcome);
        Host.waitUntil("the book list", () -> Host.rows(main).size() > 0);
        System.out.print(Host.screen(main));
    }
}
