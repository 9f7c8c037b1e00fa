/*
 * Starts the app, opens book 101's detail, goes to the spot-check screen through its work button,
 * and checks each chapter row's status and counts. A chapter with no plan opens no screen. Chapter
 * 1.1 opens its question list, where passing 5001 in the review scene drops the waiting count from
 * 3 to 2, first on that list and then, after going back, on the chapter row. tearDown sends a
 * spot-check status of 0 for that question so the server starts over.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.checkquestion.model.impl.BaseModel;
import com.xh.launch.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Book 101 spot-checked from its detail's "work"; 1.1 (3 to check) opened, 5001 passed in TYPE 3; 2.1, not planned, opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class SpotCheckActivityTest {
    @After
    public void tearDown() throws Exception {
        BaseModel.QuestionSpotCheckRequest undo = new BaseModel.QuestionSpotCheckRequest();
        undo.setBookId("101");
        undo.setCatalogId("10111");
        undo.setQuestionId("5001");
        undo.setUserId(20001L);
        undo.setSpotCheckStatus(0); // takes the check back
        // The wait ends whether the update succeeds or fails, because callBack sets the flag
        // either way.
        ShowQuestionActivityTest.await("the spot check taken back", d -> new BaseModel().updateQuestionSpotCheck(undo,
                ShowQuestionActivityTest.<String>callBack(d)));
    }

    @Test
    public void passesAQuestionAndTheChapterCountFollows() throws Exception {
        // Called before startApp so the app opens on the fresh database.
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        Host.list(main).getChildAt(0).performClick(); // 七年级数学（上册）
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 2);
        // The presenter's spot-check plans must be loaded before work is clicked. A non-empty list
        // is the sign that they are.
        Host.waitUntil("the spot-check plans", () -> !((BookDetailActivity) detail).getPresenter().getCts().isEmpty());
        detail.findViewById(R.id.work).performClick();
        Activity spot = Host.follow(detail);
        Host.waitUntil("the tree", () -> Host.rows(spot).size() == 2);
        Host.list(spot).getChildAt(0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(spot).size() == 4);
        // subList(1, 3) skips the first row of the opened tree and takes the two chapters below
        // it. For 1.1, the last field reads 3 before the pass.
        assertEquals("[1.1 正数和负数 | 待抽检 | 3 | 3, 1.2 有理数 | 待抽检 | 2 | 1]", Host.rows(spot).subList(1, 3).toString());
        Host.list(spot).getChildAt(3).performClick(); // 2.1: no spot check planned
        Host.waitUntil("nothing", () -> true);
        // Finding no next started activity confirms that the unplanned chapter opened nothing.
        assertNull(shadowOf(spot).getNextStartedActivity());

        Host.list(spot).getChildAt(1).performClick(); // 1.1
        Activity chapter = Host.follow(spot);
        Host.waitUntil("its questions", () -> Host.rows(chapter).size() == 3);
        TextView waiting = chapter.findViewById(R.id.tv_wait_proof_question);
        // wait_spot_d is formatted with the number still waiting, which is 3 before the pass.
        assertEquals(chapter.getString(R.string.wait_spot_d, 3), waiting.getText().toString());

        Host.list(chapter).getChildAt(0).performClick(); // 5001, not checked: the doing scene
        Activity show = Host.follow(chapter);
        Host.waitUntil("the doing scene", () -> show.findViewById(R.id.head_right_text_tv) != null
                && "下一步".equals(((TextView) show.findViewById(R.id.head_right_text_tv)).getText().toString()));
        show.findViewById(R.id.head_right_text_tv).performClick();
        Host.waitUntil("the review scene", () -> show.findViewById(R.id.pass_btn) != null);
        show.findViewById(R.id.pass_btn).performClick();
        // The pass button turns disabled once the server has recorded the check.
        Host.waitUntil("the check recorded", () -> !show.findViewById(R.id.pass_btn).isEnabled());
        show.onBackPressed();
        Host.back(show, chapter);
        // Back on the list, the waiting text is formatted with 2.
        Host.waitUntil("2 left", () -> chapter.getString(R.string.wait_spot_d, 2).equals(waiting.getText().toString()));

        chapter.onBackPressed();
        Host.back(chapter, spot);
        // The row's last count follows the list, going from 3 to 2.
        Host.waitUntil("1.1 with 2 left", () -> Host.rows(spot).contains("1.1 正数和负数 | 待抽检 | 3 | 2"));
    }
}
