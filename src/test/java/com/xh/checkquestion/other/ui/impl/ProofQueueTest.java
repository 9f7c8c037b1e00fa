/*
 * Builds the proof queue from edit mode and reads it back from the local store as text, where each
 * queued book or chapter gives a Local row with its waiting count and a matching Catalog row. The
 * tests check that counts add up across the book list and the book detail, that checking every
 * waiting section of a book collapses into the whole book, and that unchecking one splits it back.
 * They also check that a queued chapter with nothing left waiting drops out, and that a check
 * pushing the total past 200 is refused.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.Catalog;
import com.xh.checkquestion.green.DBUtil;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.checkquestion.green.Local;
import com.xh.common.widget.box.SmoothCheckBox;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Edit mode queues a book (book list) and a chapter (book detail), up to 200 questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class ProofQueueTest {
    private static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.total)).getText().toString();
    }

    private static View row(Activity screen, int index) {
        return Host.list(screen).getChildAt(index);
    }

    private static SmoothCheckBox box(Activity screen, int index) {
        return row(screen, index).findViewById(R.id.scb);
    }

    /**
     * Lists every Local as book/catalog:waiting count, then every Catalog row; a whole book shows
     * null as its catalog id, as in 101/null:4.
     */
    private static String queued() {
        List<String> rows = new ArrayList<>();
        for (Local l : DBUtil.INSTANCE.getLocalService().getLocals()) rows.add(l.getBookId() + "/" + l.getCatalogId() + ":" + l.getUserWaitProofCount());
        for (Catalog c : DBUtil.INSTANCE.getCatalogService().all()) rows.add("catalog " + c.getBookId() + "/" + c.getCatalogId());
        return rows.toString();
    }

    @Test
    public void queuesABookThenAChapter() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        main.findViewById(R.id.edit).performClick();
        Host.waitUntil("the check boxes", () -> box(main, 0).isShown());
        box(main, 0).performClick(); // 七年级数学（上册）, 4 waiting
        // The total at the bottom sums the waiting counts of everything queued.
        assertEquals("4", total(main));

        row(main, 1).performClick(); // 七年级英语（上册）: Unit 1 > Section A (2 waiting), Section B (1)
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 1);
        // the detail opens in the edit mode the book list was left in
        assertEquals(detail.getString(R.string.cancel), ((TextView) detail.findViewById(R.id.edit)).getText().toString());
        Host.waitUntil("the check boxes", () -> box(detail, 0).isShown());
        row(detail, 0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 3);
        box(detail, 1).performClick();
        // The book's 4 plus Section A's 2 give 6; Section B stays unchecked.
        assertEquals("6", total(detail));
        assertEquals("[101/null:4, 102/10211:2, catalog 101/null, catalog 102/10211]", queued());
    }

    @Test
    public void uncheckingASectionOfAQueuedBookKeepsItsSiblingQueued() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        row(main, 0).performClick(); // 七年级数学（上册）
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 2);
        detail.findViewById(R.id.edit).performClick();
        Host.waitUntil("the check boxes", () -> box(detail, 0).isShown());
        row(detail, 0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 4);
        box(detail, 1).performClick(); // 1.1
        box(detail, 2).performClick(); // 1.2
        assertEquals("[101/null:4, catalog 101/null]", queued()); // 第二章 has nothing waiting: the whole book
        box(detail, 1).performClick(); // 1.1 off
        // With 1.1 off, only 1.2 of book 101 stays queued, with its own 2 waiting.
        assertEquals("[101/10112:2, catalog 101/10112]", queued());
    }

    @Test
    public void aQueuedChapterWithNothingLeftWaitingLeavesTheQueue() throws Exception {
        DbTestSupport.freshDatabase(Host.USER);
        // A chapter is queued by hand before the app starts, with 1 waiting question, together
        // with its Catalog row.
        DBUtil.INSTANCE.getLocalService().insertT(new Local(null, "101", "1012", "10121", 1));
        DBUtil.INSTANCE.getCatalogService().insert("101", "10121");
        Activity main = Host.startApp();
        row(main, 0).performClick(); // 七年级数学（上册）: 2.1 has nothing waiting now
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 2);
        // Opening the book detail refreshes the counts; 2.1 has nothing waiting now, so both of
        // its rows are removed.
        assertEquals("[]", queued());
    }

    @Test
    public void refusesToQueuePast200() throws Exception {
        DbTestSupport.freshDatabase(Host.USER);
        DBUtil.INSTANCE.getLocalService().insertT(new Local(null, "101", "1011", "10111", 198));
        Activity main = Host.startApp();
        assertEquals("198", total(main));
        main.findViewById(R.id.edit).performClick();
        Host.waitUntil("the check boxes", () -> box(main, 1).isShown());
        // 198 queued plus the 3 waiting in row 1 would make 201, over the limit of 200.
        box(main, 1).performClick(); // 3 more
        assertEquals(main.getString(R.string.proofs_num_erro), ShadowToast.getTextOfLatestToast());
        // The refused check is undone: the box stays unchecked and the total keeps 198.
        assertFalse(box(main, 1).isChecked());
        assertEquals("198", total(main));
    }
}
