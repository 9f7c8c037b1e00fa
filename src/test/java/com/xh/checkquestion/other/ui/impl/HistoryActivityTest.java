/*
 * Opens two books from the book list and backs out of each, then checks that the history screen
 * lists both, the one opened most recently first.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The books opened before, listed from the book list's "recently opened". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class HistoryActivityTest {
    @Test
    public void listsTheBooksOpenedBefore() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        // Row 2 (七年级语文) is opened before row 0 (七年级数学), so the expected history order, 数学 then 语文,
        // is the reverse of the order of opening.
        for (int row : new int[]{2, 0}) {
            Host.list(main).getChildAt(row).performClick();
            Host.follow(main).onBackPressed();
        }
        main.findViewById(R.id.history).performClick();
        Activity history = Host.follow(main);
        Host.waitUntil("the history rows", () -> Host.rows(history).size() == 2);
        assertEquals("七年级数学（上册）", Host.rows(history).get(0).split(" \\| ")[0]);
        assertEquals("七年级语文（上册）", Host.rows(history).get(1).split(" \\| ")[0]);
    }
}
