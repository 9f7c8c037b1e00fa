/*
 * Checks that an old-style question in scene 1 shows its stem as a web page whose blank is an
 * answer button, and that one pen stroke on the handwriting board becomes the stored reply of
 * answer 0.
 */
package com.xh.questiontype.scene;

import static com.xh.questiontype.scene.Scenes.answer;
import static com.xh.questiontype.scene.Scenes.question;
import static com.xh.questiontype.scene.Scenes.show;
import static com.xh.questiontype.scene.Scenes.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An old-style question is done in the old doing scene, under the web stem. */
@RunWith(RobolectricTestRunner.class)
public class OldStyleSceneTest {

    @Test
    public void writtenAnswerComesBack() throws Exception {
        QTQuestionView view = Scenes.view();
        // System type 3 is not 1, so the helper picks STEM, whose one answer tag is the blank; the
        // single answer gets index 0.
        QTQuestion question = question(1, 3, answer(3, "2"));
        question.setOldStyle(true);
        show(view, question);
        // the stem is the web page, its blank an answer button the old scene colours
        String page = view.getStemHtml(19, false);
        assertTrue(page, page.contains("1+1=") && page.contains("id=\"qt_btn_0\""));

        String strokes = write((HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv), 10, 20, 60, 40);
        QTQuestion answered = view.getQuestion();
        // Slot 0 of the result sparse array starts empty, so the view itself must have put an
        // entry there holding exactly the strokes the board returned.
        assertEquals(strokes, answered.getQTQuestionEntity().getResultDataSparse().get(0).getStuReply());
        // Writing alone leaves the proofread result at 0.
        assertEquals(0, answered.getQTQuestionEntity().getResultDataSparse().get(0).getProofreadResult());
    }
}
