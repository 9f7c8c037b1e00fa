/*
 * Drives one QTQuestionView through teacher scenes 7 to 12 using the Scenes helpers. A test writes
 * on a board and reads the stroke string back from the question, or taps right and wrong marks to
 * set a score. For a class, it matches text from Scenes.shown. inClass attaches three students and
 * hand-built statistics. theClass changes one question's scene type and data between show calls,
 * so its assertions rely on each show reflecting the question's current state.
 */
package com.xh.questiontype.scene;

import static com.xh.questiontype.scene.Scenes.answer;
import static com.xh.questiontype.scene.Scenes.question;
import static com.xh.questiontype.scene.Scenes.result;
import static com.xh.questiontype.scene.Scenes.show;
import static com.xh.questiontype.scene.Scenes.shown;
import static com.xh.questiontype.scene.Scenes.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.View;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Scenes 7-12: the teacher corrects one student, or the class from its answers and statistics. */
@RunWith(RobolectricTestRunner.class)
public class CorrectingScenesTest {

    /**
     * Stroke strings compared only as text; REVISE is used as revision data.
     */
    private static final String REPLY = "ff3f80ea,2,CURVE:10,20 30,40";
    private static final String REVISE = "ff914df6,2,CURVE:15,25 35,45";

    @Test
    public void oneStudent() throws Exception {
        QTQuestionView view = Scenes.view();
        QTQuestion question = question(7, 6, answer(3, "x=2"));
        QTResultEntity result = result(REPLY, 0);
        question.getQTQuestionEntity().getResultDataSparse().put(0, result);
        show(view, question);
        assertEquals(REPLY, board(view, R.id.qt_stu_reply_bg_hw).getStrokes());
        // write returns the strokes it drew, and the same string must appear as the teacher's
        // correction on result 0.
        String mark = write(board(view, R.id.qt_hand_writing_hwv), 10, 10, 80, 30);
        assertEquals(mark, view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0).getTchCorrect());

        result.setStuReviseData(REVISE);
        // The same question, now with revision data, is shown as scene 9. It must show the
        // revision on one board and, on another, the correction made in scene 7.
        question.setSceneType(9);
        show(view, question);
        assertEquals(REVISE, board(view, R.id.qt_stu_revise_strokes_bg_hw).getStrokes());
        assertEquals(mark, board(view, R.id.qt_correct_strokes_bg_hw).getStrokes());
    }

    @Test
    public void aRevisionCorrectionOnAnUnansweredBlankIsKept() throws Exception {
        QTQuestionView view = Scenes.view();
        // No result is put at index 0 beforehand, yet writing on the revision-correction board
        // must leave one there holding the strokes.
        show(view, question(9, 3, answer(3, "2")));
        String mark = write(board(view, R.id.qt_correct_revise_hw), 10, 10, 80, 30);
        assertEquals(mark, view.getQuestion().getQTQuestionEntity().getResultDataSparse().get(0).getTchCorrectReviseData());
    }

    @Test
    public void aTypedAnswerMarkedByTheTeacherGetsItsScore() throws Exception {
        QTQuestionView view = Scenes.view();
        QTQuestion question = question(7, 3, answer(2, "2"));
        QTResultEntity result = result("2", 0);
        question.getQTQuestionEntity().getResultDataSparse().put(0, result);
        show(view, question);
        // The right mark sets the score to 2 and the wrong mark then sets it to 0, on the same
        // result object the test holds.
        view.findViewById(R.id.qt_proofread_right_iv).performClick();
        assertEquals(2, result.getScore(), 0);
        view.findViewById(R.id.qt_proofread_wrong_iv).performClick();
        assertEquals(0, result.getScore(), 0);
    }

    @Test
    public void theClass() throws Exception {
        QTQuestionView view = Scenes.view();
        QTQuestionAnswer choice = answer(1, "B");
        choice.setOptionsNum(3);
        // Replies B, B, A against answer B with three options give 1 for A, 2 for B and 0 for C,
        // the counts the shown text must list.
        QTQuestion choices = inClass(question(8, 1, choice), "B", "B", "A");
        choices.setShowAnswer(true);
        show(view, choices);
        // each option with how many chose it
        assertTrue(shown(view), shown(view).contains("A\n1\nB\n2\nC\n0\n"));
        ((View) Scenes.texts(view, "B").get(0).getParent()).performClick();
        // After tapping option B's row, two students are shown as right.
        assertTrue(shown(view), shown(view).contains("对 2 人\n"));
        // the wrong picks of a multiple choice, the larger group first
        QTQuestionAnswer[] picks = {answer(1, "A"), answer(1, "B")};
        picks[0].setOptionsNum(4);
        // Against answers A and B, the replies CD, CD, C are all wrong. They are grouped by reply,
        // so CD with two students is listed before C with one.
        QTQuestion multiple = inClass(question(8, 1, picks), "CD", "CD", "C");
        multiple.setShowAnswer(true);
        show(view, multiple);
        ((View) Scenes.texts(view, "C").get(0).getParent()).performClick();
        assertTrue(shown(view), shown(view).contains(" CD    2人：Li，Wang\n C    1人：Zhao"));

        // Typed answer 2 with replies 2, 2, 3 gives two right and one wrong, matching the counts
        // inClass writes into the statistics.
        QTQuestion typed = inClass(question(11, 3, answer(2, "2")), "2", "2", "3");
        show(view, typed);
        // the right tab first: one answer given by two students
        assertTrue(shown(view), shown(view).contains("2\n2人\nLi，Wang\n"));
        assertTrue(shown(view), shown(view).contains("对(2)\n错(1)\n"));

        // Scene 10 must show the revision counts, which inClass sets to 1 each for the single
        // wrong student.
        typed.setSceneType(10);
        show(view, typed);
        assertTrue(shown(view), shown(view).contains("错1人\n未订1人\n未批订1人\n"));

        typed.setSceneType(12);
        show(view, typed);
        assertTrue(shown(view), shown(view).contains("Zhao\n错回答\n"));
        // Zhao's wrong answer shows under Zhao
        ((View) Scenes.texts(view, "错回答").get(2).getParent()).performClick();
        Scenes.idle();
        assertTrue(shown(view), shown(view).contains("Zhao\n收起\n1\n3\n"));

        // only the students who have not revised are named
        for (int i = 0; i < 2; i++) {
            // The first two students get revision data. The third keeps the empty revision object,
            // so the unrevised list must name only that student.
            typed.getQTQuestionEntity().getStuAnswerDataList().get(i).getReviseData().setStuReviseData(REVISE);
        }
        typed.setSceneType(10);
        show(view, typed);
        Scenes.texts(view, "未订1人").get(0).performClick();
        assertTrue(shown(view), shown(view).contains("\nZhao\n") && !shown(view).contains("Li，"));
    }

    /** The question answered by Li, Wang and Zhao (right, right, wrong), with its statistics. */
    private static QTQuestion inClass(QTQuestion question, String... replies) {
        // Order matters: indexes 0 and 1 are marked right and index 2 wrong, so replies must be
        // passed in the same order.
        String[] names = {"Li", "Wang", "Zhao"};
        QTQuestionEntity entity = question.getQTQuestionEntity();
        List<QTStuAnswerEntity> students = new ArrayList<>();
        QTStatisticsEntity statistics = new QTStatisticsEntity();
        statistics.setTotalAnswerCount(names.length);
        QTStatisticsEntity reviseStatistics = new QTStatisticsEntity();
        for (int i = 0; i < names.length; i++) {
            // Rightness depends only on position, not on the reply text; the replies only decide
            // what is displayed.
            boolean right = i < 2;
            QTStuAnswerEntity student = new QTStuAnswerEntity();
            student.setStuId(i + 1);
            student.setStuName(names[i]);
            SparseArray<QTResultEntity> results = new SparseArray<>();
            // Blank 0 holds the reply with proofread result 1 when right and 2 when wrong, the
            // same codes DoingSceneTest expects for choices.
            results.put(0, result(replies[i], right ? 1 : 2));
            student.setStuResultDataSparse(results);
            student.setReviseData(new QTResultEntity());
            students.add(student);
            if (right) {
                statistics.setRightAnswerCount(statistics.getRightAnswerCount() + 1);
            } else {
                statistics.setWrongAnswerCount(statistics.getWrongAnswerCount() + 1);
                // Set rather than incremented: only index 2 is wrong, so each revision count is 1.
                reviseStatistics.setWrongAnswerCount(1);
                reviseStatistics.setNoReviseCount(1);
                reviseStatistics.setNoCorrectReviseCount(1);
            }
        }
        // Class statistics are stored for blank 0 only, matching the per-student results, which
        // are also keyed 0.
        SparseArray<QTStatisticsEntity> statisticsData = new SparseArray<>();
        statisticsData.put(0, statistics);
        entity.setStuAnswerDataList(students);
        entity.setStatisticsDataSparse(statisticsData);
        entity.setReviseStatisticsData(reviseStatistics);
        return question;
    }

    private static HandWritingView board(QTQuestionView view, int id) {
        return (HandWritingView) view.findViewById(id);
    }
}
