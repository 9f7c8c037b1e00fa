package com.xh.launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.checkquestion.other.ui.impl.WelcomeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the launcher and the tests: starts the activities the app asks for as
 * Android would, runs the main looper (where the network answers arrive) with the clock moving,
 * and reads what a screen shows.
 */
public final class Host {
    /** A user of stubs/server/data/proofing.json (books 101-104, menu rights "1" and "3"). */
    public static final String USER = "20001";

    /** A teacher's tablet: tall enough for every row of the server's lists (@Config qualifiers). */
    public static final String TABLET = "w800dp-h1280dp";

    /** The Intent the school platform starts the app with: the user id in the extra "usid". */
    public static Intent platformIntent(String userId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("usid", userId);
        return intent;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity from asked for last, as the host would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getLocalClassName() + " started nothing", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Back on below once from has finished: the host hands below from's result, if it set one, then resumes it. */
    public static void back(Activity from, Activity below) {
        assertTrue(from.getLocalClassName() + " is still open", from.isFinishing());
        int code = shadowOf(from).getResultCode();
        if (code != Activity.RESULT_CANCELED) shadowOf(below).receiveResult(from.getIntent(), code, shadowOf(from).getResultIntent());
        new android.app.Instrumentation().callActivityOnResume(below);
    }

    /** The platform starts WelcomeActivity, which opens the book list; waits for its rows. */
    public static Activity startApp() {
        Activity welcome = start(WelcomeActivity.class, platformIntent(USER));
        waitUntil("WelcomeActivity to open the book list", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity main = follow(welcome);
        waitUntil("the book list", () -> rows(main).size() > 0);
        return main;
    }

    /**
     * Runs the main looper, 10 ms of clock at a time, until done holds (10 s at most), then lets
     * half a second pass, as a user would before the next tap (OnClickHelper drops quicker ones).
     */
    public static void waitUntil(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("waited 10 s for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger dragged dy px over view (down: pull to refresh; up: load more). */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        int y = dy > 0 ? 50 : 50 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** The screen's first list. */
    public static RecyclerView list(Activity activity) {
        return find(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    /** The rows of the screen's first list, each as its texts joined by " | ". */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    /** What the screen shows: its texts outside the list, one a line, then the list's rows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getLocalClassName()).append('\n');
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) out.append("  ").append(text).append('\n');
        for (String row : rows(activity)) out.append("  - ").append(row).append('\n');
        return out.toString();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || view instanceof RecyclerView) return out;
        if (view instanceof EditText && ((EditText) view).length() == 0) {
            out.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
