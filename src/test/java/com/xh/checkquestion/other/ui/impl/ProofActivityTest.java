/*
 * Opens chapter 1.1 of book 101 so that a proof has a last-opened book and chapter. In the book
 * list's edit mode, it then checks that sending with nothing checked gives a toast, and that
 * sending book 101 opens its 4 waiting questions in pages of 2. Passing 5001 in the question
 * screen lowers the title count and the stored total to 3.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DBUtil;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.common.widget.box.SmoothCheckBox;
import com.xh.launch.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Nothing queued gives a toast; book 101 queued, its 4 waiting questions two a page by cursor; 5001 passed, the count follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class ProofActivityTest {
    /**
     * Reads the header title, where the proof screen shows its count of waiting questions.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.head_widget_title)).getText().toString();
    }

    @After
    public void tearDown() throws Exception {
        new ShowQuestionActivityTest().tearDown(); // 5001's proof log and proofInfo as the data file has them
    }

    @Test
    public void listsWhatWasQueuedInPagesAndCountsOnReturn() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        // A proof is sent with the book and chapter opened last: the teacher has looked at 1.1 of 101.
        Host.list(main).getChildAt(0).performClick();
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 2);
        Host.list(detail).getChildAt(0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 4);
        Host.list(detail).getChildAt(1).performClick();
        Activity chapter = Host.follow(detail);
        Host.waitUntil("1.1", () -> Host.rows(chapter).size() == 3);
        chapter.onBackPressed();
        Host.back(chapter, detail);
        detail.onBackPressed();
        Host.back(detail, main);
        // Back on the book list, all 4 rows must be loaded before edit mode is switched on and row
        // 0 is checked.
        Host.waitUntil("the book list again", () -> Host.rows(main).size() == 4);

        main.findViewById(R.id.edit).performClick();
        Host.waitUntil("the check boxes", () -> Host.list(main).getChildAt(0).findViewById(R.id.scb).isShown());
        main.findViewById(R.id.drift_bt).performClick();
        // Sending with no book checked gives the zero_checks toast.
        assertEquals(main.getString(R.string.zero_checks), ShadowToast.getTextOfLatestToast());

        ((SmoothCheckBox) Host.list(main).getChildAt(0).findViewById(R.id.scb)).performClick(); // 七年级数学（上册）, 4 waiting
        // The page size is lowered only after the book list has loaded, so the proof screen that
        // opens next asks for 2 at a time: 4 waiting questions make two pages.
        MainActivityTest.pageSize(2);
        Host.waitUntil("the tap to pass", () -> true);
        main.findViewById(R.id.drift_bt).performClick();
        Activity proofs = Host.follow(main);
        Host.waitUntil("page 1", () -> Host.rows(proofs).size() == 2);
        assertEquals(proofs.getString(R.string.proofs_num, 4), title(proofs));
        Host.drag(proofs.findViewById(R.id.refreshLayout), -600);
        // The second page is asked for after the id of the last row shown, so together the two
        // pages hold all 4 questions.
        Host.waitUntil("page 2, after the last id", () -> Host.rows(proofs).size() == 4);

        Host.list(proofs).getChildAt(0).performClick(); // 5001, waiting: the doing scene
        Activity show = Host.follow(proofs);
        Host.waitUntil("the doing scene", () -> show.findViewById(R.id.head_right_text_tv) != null
                && "下一步".equals(((TextView) show.findViewById(R.id.head_right_text_tv)).getText().toString()));
        // The header's 下一步 moves from the doing scene to the review scene, where the pass button
        // appears.
        show.findViewById(R.id.head_right_text_tv).performClick();
        Host.waitUntil("the review scene", () -> show.findViewById(R.id.pass_btn) != null);
        show.findViewById(R.id.pass_btn).performClick();
        // Once the pass is recorded the button is disabled, which is the signal that going back
        // will see the new count.
        Host.waitUntil("the pass recorded", () -> !show.findViewById(R.id.pass_btn).isEnabled());
        show.onBackPressed();
        Host.back(show, proofs);
        assertEquals(proofs.getString(R.string.proofs_num, 3), title(proofs));

        proofs.onBackPressed();
        // The local total is checked right after back is pressed and before the book list returns:
        // 4 waiting, less the one passed, leaves 3.
        assertEquals(3, DBUtil.INSTANCE.getLocalService().getToatl(null));
        Host.back(proofs, main);
    }
}
