/*
 * Drives ShowQuestionActivity from the chapter list that QuestionListActivityTest opens. It proofs
 * 5301 in the review scene, moves to 5001 in the doing scene with its drawing tools, passes it,
 * then steps past the loaded page so that the next page is fetched. The other tests play a
 * listening clip and move back across a page boundary, and click a sentence span of a stem to get
 * its translation dialog. Because these tests change server state, tearDown puts it back through
 * direct BaseModel calls. Each of those calls is waited for through await and callBack, which
 * share one AtomicBoolean.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.xh.checkquestion.R;
import com.xh.checkquestion.bean.TopicReqBean;
import com.xh.checkquestion.model.impl.BaseModel;
import com.xh.common.base.XHApplication;
import com.xh.common.constants.CodeConst;
import com.xh.common.util.ACache;
import com.xh.launch.Host;
import com.xh.questiontype.QTQuestionView;
import com.xh.xhcore.common.http.XHRequestCallBack.HttpCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * From the chapter list: 5301 cancelled, error with no reason then two; 5001 in the doing scene with its tools, passed; next page.
 * 5101's clip played, then back from page 2; 5111's translated sentence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class ShowQuestionActivityTest {
    /**
     * Reads the view's text as a String. It throws if the id is missing or the view is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the server's reply to the calls the test makes itself. */
    static void await(String what, java.util.function.Consumer<AtomicBoolean> call) {
        // The callback sets the flag on either outcome, so the wait ends when a call fails too,
        // and a failed server call does not fail the test here.
        AtomicBoolean done = new AtomicBoolean();
        call.accept(done);
        Host.waitUntil(what, done::get);
    }

    /**
     * The method is generic so that one helper serves calls whose success type differs. The
     * explicit type witness at each call site picks T.
     */
    static <T> HttpCallBack<T> callBack(AtomicBoolean done) {
        return new HttpCallBack<T>() {
            @Override public void success(T t) { done.set(true); }
            @Override public void failed(int code, String msg) { done.set(true); }
        };
    }

    @After
    public void tearDown() throws Exception {
        // Sets the page size back to 20 before the server calls, so the next test starts from that
        // size.
        MainActivityTest.pageSize(20);
        // Put the server back: no proof log of 20001 on 5001, its proofInfo the data file's.
        BaseModel model = new BaseModel();
        // Each server call is awaited before the next one starts, so the restores run one at a
        // time and in this order.
        await("the proof log deleted", d -> model.deleteProofResult("5001", Host.USER, new HttpCallBack<Object>() {
            @Override public void success(Object o) { d.set(true); }
            @Override public void failed(int code, String msg) { d.set(true); }
        }));
        // A proofInfo record for question 5001 and user 20001 that points back at the data file's
        // handwriting URL, which the pass in the first test replaces.
        TopicReqBean info = new TopicReqBean();
        info.setType(1);
        info.setCatalogId("10411");
        info.setQuestionId("5001");
        info.setUserId(20001);
        info.setInfoUrl("/XHFileServer/file/download/handwriting-5001");
        // Puts 5301 back into its error state with "2,4,", the reasons the first test reads when
        // it opens that question.
        await("the error on 5301 restored", d -> model.submitProofResult("104", "10411", "5301", Host.USER, 2, "2,4,", "1",
                ShowQuestionActivityTest.<String>callBack(d)));
        await("the proofInfo restored", d -> model.saveStrokeUrl(Collections.singletonList(info), ShowQuestionActivityTest.<String>callBack(d)));
    }

    @Test
    public void proofsQuestionsAndGoesOnToTheNextPage() throws Exception {
        Activity list = QuestionListActivityTest.openChapter();
        // The size is cached before the question opens, so the doing scene of 5001 reads 23 later
        // on.
        ACache.get(XHApplication.getXHApplication()).put(CodeConst.INSTANCE.getSETTING_TEXT_SIZE(), "23"); // the big size, as the text-size screen saves it
        Host.list(list).getChildAt(0).performClick(); // 5301, wrong (2,4): the review scene
        Activity show = Host.follow(list);
        Host.waitUntil("the review scene", () -> show.findViewById(R.id.pass_btn) != null);
        // In the review scene this reads as step 2 of 2 for question 1 of 3.
        assertEquals("第 1/3 题　第 2/2 步", text(show, R.id.head_index_text_tv));
        assertEquals("参考答案显示错误,录入问题", text(show, R.id.error_description_tv));

        show.findViewById(R.id.cancel_btn).performClick();
        // Cancelling resets the proof description to the choice prompt.
        Host.waitUntil("the result cancelled", () -> show.getString(R.string.choice_proof_result).equals(text(show, R.id.proof_description_tv)));
        // Error confirmed with no reason: nothing is sent, the question still waits.
        show.findViewById(R.id.errors_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("nothing", () -> true);
        assertEquals(show.getString(R.string.choice_proof_result), text(show, R.id.proof_description_tv));
        show.findViewById(R.id.errors_btn).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are ticked, and the recorded description then lists those two reasons in
        // that order, joined by a comma.
        reasons.getListView().performItemClick(null, 0, 0);
        reasons.getListView().performItemClick(null, 2, 2);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the error recorded", () -> "题干显示错误,参考答案错误".equals(text(show, R.id.error_description_tv)));

        show.findViewById(R.id.head_right_text_tv).performClick(); // 下一题: 5001, waiting
        // The right button reading 下一步 marks the doing scene, where the same button goes on to
        // review.
        Host.waitUntil("the doing scene", () -> "下一步".equals(text(show, R.id.head_right_text_tv)));
        assertEquals("第 2/3 题　第 1/2 步", text(show, R.id.head_index_text_tv));
        QTQuestionView doing = show.findViewById(R.id.questionView);
        // The text size cached before the screen opened reaches the question view.
        assertEquals(23, doing.getQuestion().getTextSize());
        // With the eraser chosen, the line button is disabled. The pen has to be picked again
        // before the line popup can open.
        show.findViewById(R.id.head_rubber_iv).performClick();
        assertFalse(show.findViewById(R.id.head_line_iv).isEnabled());
        show.findViewById(R.id.head_pen_iv).performClick();
        show.findViewById(R.id.head_line_iv).performClick(); // the TitlePopup of line types

        show.findViewById(R.id.head_right_text_tv).performClick();
        Host.waitUntil("the review scene", () -> show.findViewById(R.id.pass_btn) != null);
        show.findViewById(R.id.pass_btn).performClick();
        // 20002 proofed 5001 before: the server does not count it, and the result can't be taken back.
        Host.waitUntil("the pass recorded", () -> !show.findViewById(R.id.pass_btn).isEnabled());
        // Cancel is hidden as well as pass being disabled, so the result is final.
        assertEquals(View.GONE, show.findViewById(R.id.cancel_btn).getVisibility());
        // The cached topic entry for 5001 stops ending in the data file's handwriting URL once the
        // new handwriting is uploaded. tearDown points the server back at that URL.
        Host.waitUntil("the handwriting uploaded", () -> !ACache.get(XHApplication.getXHApplication(), CodeConst.INSTANCE.getTOPIC_SUFFIX())
                .getAsString("5001").endsWith("/handwriting-5001"));

        show.findViewById(R.id.head_right_text_tv).performClick(); // past the loaded page: page 2 is fetched
        // Reading 3/3 here proves the question index carries on across the page boundary.
        Host.waitUntil("5303 in the doing scene", () -> text(show, R.id.head_index_text_tv).equals("第 3/3 题　第 1/2 步"));
    }

    @Test
    public void playsTheListeningAndGoesBackAcrossPages() throws Exception {
        String mp3 = System.getProperty("xh.server") + "/XHFileServer/file/download/listening.mp3";
        // Registers a 95,000 ms clip for the mp3 URL with the shadow player. 95 seconds is 1
        // minute 35, which the screen shows as 01:35 with no real audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(95_000, 0));
        Activity list = QuestionListActivityTest.openChapter(1, 1, 1, 1); // Section A: 5101 (listening), 5104; one a page
        Host.list(list).getChildAt(0).performClick();
        // The cast is needed to reach getMediaPlayer.
        ShowQuestionActivity show = (ShowQuestionActivity) Host.follow(list);
        Host.waitUntil("the clip's length", () -> show.findViewById(R.id.total) != null && "01:35".equals(text(show, R.id.total)));
        show.findViewById(R.id.qt_listening_ll).performClick();
        Host.waitUntil("the clip playing", () -> show.getMediaPlayer().isPlaying());

        show.findViewById(R.id.head_right_text_tv).performClick(); // 下一步
        Host.waitUntil("the review scene", () -> show.findViewById(R.id.pass_btn) != null);
        show.findViewById(R.id.head_right_text_tv).performClick(); // 下一题: page 2 fetched
        // Question 2 of 2 is on page 2, since openChapter was given one question a page.
        Host.waitUntil("5104 in the doing scene", () -> text(show, R.id.head_index_text_tv).equals("第 2/2 题　第 1/2 步"));
        show.findViewById(R.id.head_left_text_tv).performClick(); // 上一题: back on page 1
        // Waiting for the listening view as well as the index makes sure that 5101's page was
        // rebuilt, not just its header.
        Host.waitUntil("5101 again", () -> text(show, R.id.head_index_text_tv).equals("第 1/2 题　第 1/2 步")
                && show.findViewById(R.id.qt_listening_ll) != null);
    }

    /** Clicks the span of the stem that covers sentence. */
    private static boolean click(View view, String sentence) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(sentence)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        // The loop condition checks for ViewGroup on each pass, so a plain View ends the search
        // with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), sentence)) return true;
        }
        return false;
    }

    @Test
    public void translatesASentenceOfTheStem() throws Exception {
        Activity list = QuestionListActivityTest.openChapter(1, 2, 20, 1); // Section B: 5111, reading
        Host.list(list).getChildAt(0).performClick();
        Activity show = Host.follow(list);
        Host.waitUntil("the doing scene", () -> show.findViewById(R.id.head_right_text_tv) != null
                && "下一步".equals(text(show, R.id.head_right_text_tv)));
        // Starting from the decor view lets the search reach the stem wherever it sits in the
        // layout.
        assertTrue(click(show.getWindow().getDecorView(), "Hello! My name is Linda."));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The translation is read from the message of the latest dialog.
        assertEquals("你好！我叫琳达。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
