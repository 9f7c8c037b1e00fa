/*
 * Takes one question whose answer 0 already has a reply through scenes 2 to 5 in a single view,
 * showing it again after each scene change. Scene 2 must draw the reply, then record a right mark
 * and a stem stroke as the proofread result and teacher correction; scene 3 stores a revise
 * stroke; scenes 4 and 5 show the same reply and hand back the same question object.
 */
package com.xh.questiontype.scene;

import static com.xh.questiontype.scene.Scenes.answer;
import static com.xh.questiontype.scene.Scenes.question;
import static com.xh.questiontype.scene.Scenes.result;
import static com.xh.questiontype.scene.Scenes.show;
import static com.xh.questiontype.scene.Scenes.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTResultEntity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scenes 2-5: one answer is proofread, revised, submitted and finished in the same view. */
@RunWith(RobolectricTestRunner.class)
public class StudentScenesTest {

    /**
     * Used only as a stroke string the boards must return unchanged.
     */
    private static final String REPLY = "ff3f80ea,2,CURVE:10,20 30,40 50,20";

    @Test
    public void proofreadReviseSubmitFinish() throws Exception {
        QTQuestionView view = Scenes.view();
        // System type 6 is not 1, so the stem is STEM; the result goes at key 0, the index the
        // helper gave the only answer.
        QTQuestion question = question(2, 6, answer(3, "x=2"));
        question.getQTQuestionEntity().getResultDataSparse().put(0, result(REPLY, 0));

        show(view, question);
        assertEquals(REPLY, board(view, R.id.qt_proofread_stu_reply_bg_hw).getStrokes());
        // The click turns slot 0's proofread result from the 0 it was given into 1.
        view.findViewById(R.id.qt_proofread_right_iv).performClick();
        String mark = write(view.getStemHandWritingView(), 5, 5, 40, 12);
        QTResultEntity result = view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0);
        assertEquals(1, result.getProofreadResult());
        // Read through the test's own question object, so the mark must land in the entity the
        // test passed in.
        assertEquals(mark, question.getQTQuestionEntity().getStemData().getTchCorrect());

        // The same object is shown again under a new scene type, so the result at key 0 carries
        // over.
        question.setSceneType(3);
        show(view, question);
        String revise = write(board(view, R.id.qt_stu_revise_hw), 20, 30, 70, 60);
        assertEquals(revise, view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0).getStuReviseData());

        // Both scenes must draw the original reply on the reply board and return the very question
        // object shown.
        for (int scene = 4; scene <= 5; scene++) {
            question.setSceneType(scene);
            show(view, question);
            assertEquals(REPLY, board(view, R.id.qt_stu_reply_bg_hw).getStrokes());
            assertSame(question, view.getQuestion());
        }
    }

    private static HandWritingView board(QTQuestionView view, int id) {
        return (HandWritingView) view.findViewById(id);
    }
}
