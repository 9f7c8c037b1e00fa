/*
 * Walks from a chapter's question to the dialog of its students and opens each student's board. A
 * student with marked answers gets one row per blank, a student without has the board button
 * disabled, and a question with nothing marked opens the board with its tip shown instead of the
 * list.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The board of a question shows the answers the server marked for it (scene 14), or its tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class BoardActivityTest {
    @Test
    public void showsTheMarkedAnswersOrTheEmptyTip() throws Exception {
        DbTestSupport.freshWork(null);
        Activity check = StudentActivityTest.work(1); // 1.1 正数和负数: 5001, 5002, 5003
        Host.list(check).getChildAt(1).performClick(); // 5002: 学生A's answers marked, 学生B's not
        Dialog dialog = StudentActivityTest.sure(check);
        // Row 1 of 5002's dialog is 学生B, whose answers were not marked, so the board cannot be
        // opened for that row.
        assertFalse(StudentActivityTest.row(dialog, 1).findViewById(R.id.board).isEnabled());
        StudentActivityTest.row(dialog, 0).findViewById(R.id.board).performClick();
        Activity board = Host.follow(check);
        // The rows arrive after the board opens, so the test waits for both before comparing them.
        Host.waitUntil("the marked answers", () -> Host.rows(board).size() == 2);
        assertEquals("[学生A, 学生A]", Host.rows(board).toString()); // one per blank, in scene 14
        board.findViewById(R.id.back).performClick();
        Host.back(board, check);

        Host.list(check).getChildAt(1).performClick();
        Host.list(check).getChildAt(2).performClick(); // 5003: 学生B finished it, nothing marked
        dialog = StudentActivityTest.sure(check);
        StudentActivityTest.row(dialog, 1).findViewById(R.id.board).performClick();
        Activity empty = Host.follow(check);
        // With no marked answers the tip replaces the list rather than leaving an empty list on
        // screen.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tip_tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
    }
}
