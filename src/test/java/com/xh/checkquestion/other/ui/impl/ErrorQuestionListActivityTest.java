package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.common.util.TimeUtil;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Questions reported wrong in the last 30 days, a range picked in TimeCheckDialog, the stem search, the empty tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class ErrorQuestionListActivityTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(int daysAgo) {
        return TimeUtil.INSTANCE.millsToTimeStr(System.currentTimeMillis() - daysAgo * 86_400_000L);
    }

    private static void pick(Dialog dialog, int label, int daysAgo) {
        dialog.findViewById(label).performClick();
        Host.waitUntil("the picker's limits", () -> true);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void listsByDateRangeAndStem() throws Exception {
        DbTestSupport.freshDatabase(null);
        ErrorQuestionListActivity.Companion.setStartTime("");
        Activity main = Host.startApp();
        main.findViewById(R.id.errors).performClick();
        Activity errors = Host.follow(main);
        Host.waitUntil("the last 30 days", () -> Host.rows(errors).size() == 3); // 5002, 5101, 5202; not 5301 (45 days)
        assertEquals(errors.getString(R.string.errors_number, 3), text(errors, R.id.title_tv));
        assertEquals(day(30), text(errors, R.id.start));
        assertTrue(Host.rows(errors).get(1).contains("听对话"));

        ((EditText) errors.findViewById(R.id.search)).setText("东风");
        Host.waitUntil("the stem search", () -> Host.rows(errors).size() == 1);
        assertTrue(Host.rows(errors).get(0).contains("东风来了"));

        // The dialog: start 50 days ago; the end may not pass today, nor lie more than 30 days after the start.
        errors.findViewById(R.id.parent_rl).performClick();
        Host.waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.end, 30); // the start may lie at most 30 days before the end: the end goes back first
        pick(dialog, R.id.start, 50);
        pick(dialog, R.id.end, 0); // today is more than 30 days after the start: the picker stops the end there
        assertEquals(day(20), ((TextView) dialog.findViewById(R.id.end)).getText().toString());
        pick(dialog, R.id.end, 40);
        dialog.findViewById(R.id.sure).performClick();
        // 50 to 40 days ago: 5301 only; the search was cleared.
        Host.waitUntil("the range", () -> Host.rows(errors).size() == 1 && Host.rows(errors).get(0).contains("三角形"));
        assertEquals(day(40), text(errors, R.id.end));

        ((EditText) errors.findViewById(R.id.search)).setText("春");
        Host.waitUntil("the empty tip", () -> Host.rows(errors).isEmpty() && errors.findViewById(R.id.tip_tv).getVisibility() == View.VISIBLE);
    }
}
