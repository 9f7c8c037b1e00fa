/*
 * Shows questions in scene 1 through the Scenes helpers and reads back what the view writes into
 * the question's result array. This covers choice replies with their proofread codes, strokes from
 * the answer and stem boards, and a typed blank between two written ones. A second QTQuestionView,
 * given the answered question, checks that strokes survive a round trip.
 */
package com.xh.questiontype.scene;

import static com.xh.questiontype.scene.Scenes.answer;
import static com.xh.questiontype.scene.Scenes.question;
import static com.xh.questiontype.scene.Scenes.show;
import static com.xh.questiontype.scene.Scenes.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Scene 1: the doing scene grades choices and gives back what was written. */
@RunWith(RobolectricTestRunner.class)
public class DoingSceneTest {

    @Test
    public void gradesRightWrongAndBlankChoices() throws Exception {
        QTQuestionView view = Scenes.view();
        // One fresh question per pick against answer B. B is graded right (1) and A wrong (2). No
        // pick is also graded wrong, with an empty reply rather than null.
        String[] picks = {"B", "A", null};
        byte[] results = {1, 2, 2};
        for (int i = 0; i < picks.length; i++) {
            QTQuestionAnswer choice = answer(1, "B");
            choice.setOptionsNum(4);
            show(view, question(1, 1, choice));
            if (picks[i] != null) {
                // Looks the letter up only inside the doing area.
                Scenes.texts(view.findViewById(R.id.qt_doing_ll), picks[i]).get(0).performClick();
            }
            QTResultEntity result = view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0);
            assertEquals(picks[i] == null ? "" : picks[i], result.getStuReply());
            assertEquals(results[i], result.getProofreadResult());
        }
    }

    @Test
    public void aStoredMultipleChoiceWithoutAReplyTakesPicks() throws Exception {
        QTQuestionView view = Scenes.view();
        QTQuestionAnswer first = answer(1, "A");
        first.setOptionsNum(4);
        QTQuestion question = question(1, 1, first, answer(1, "C"));
        // A stored result with a null reply must still accept a pick, leaving A as its reply.
        question.getQTQuestionEntity().getResultDataSparse().put(0, Scenes.result(null, 0));
        show(view, question);
        Scenes.texts(view.findViewById(R.id.qt_doing_ll), "A").get(0).performClick();
        assertEquals("A", view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0).getStuReply());
    }

    @Test
    public void strokesWrittenComeBack() throws Exception {
        QTQuestionView view = Scenes.view();
        QTQuestion question = question(1, 6, answer(3, "x=2"));
        show(view, question);
        // the answer area sits below the scrolling question, the stem board over the stem
        String answerStrokes = write((HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv), 10, 20, 60, 40);
        String stemStrokes = write(view.getStemHandWritingView(), 5, 5, 30, 8);
        assertFalse(answerStrokes.isEmpty());
        assertFalse(stemStrokes.isEmpty());

        QTQuestion answered = view.getQuestion();
        assertEquals(answerStrokes, answered.getQTQuestionEntity().getResultDataSparse().get(0).getStuReply());
        // Stem strokes go to the entity's stem data, kept apart from the per-blank results.
        assertEquals(stemStrokes, answered.getQTQuestionEntity().getStemData().getStuReply());

        // A new view given the answered question must redraw both boards from the stored strings.
        QTQuestionView again = Scenes.view();
        show(again, answered);
        assertEquals(answerStrokes, ((HandWritingView) again.findViewById(R.id.qt_hand_writing_hwv)).getStrokes());
        assertEquals(stemStrokes, again.getStemHandWritingView().getStrokes());
    }

    @Test
    public void aTypedBlankBetweenWrittenBlanks() throws Exception {
        QTQuestionView view = Scenes.view();
        // Blank input types 3, 2 and 3 give boards only to the two type-3 blanks. So board 1
        // belongs to blank 2, and its strokes land at result index 2.
        show(view, question(1, 3, "<p><answer></answer>, <answer></answer>, <answer></answer></p>",
                answer(3, "2"), answer(2, "4"), answer(3, "6")));
        List<HandWritingView> boards = new ArrayList<>();
        collect(view.findViewById(R.id.qt_doing_ll), boards);
        assertEquals(2, boards.size());
        String strokes = write(boards.get(1), 10, 20, 60, 40);
        assertEquals(strokes, view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(2).getStuReply());
    }

    /**
     * Depth-first, in child order, so boards are collected in the order they appear in the layout
     * tree.
     */
    private static void collect(View root, List<HandWritingView> boards) {
        if (root instanceof HandWritingView) {
            boards.add((HandWritingView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), boards);
            }
        }
    }
}
