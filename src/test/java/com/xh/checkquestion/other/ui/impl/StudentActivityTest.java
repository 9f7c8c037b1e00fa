/*
 * Walks the homework screens: CheckActivity, its QuestionDialog of simulated students, and
 * StudentActivity, whose page title names the current step. The main test adds a third student and
 * takes choice question 5004 through doing, submitting, correcting and revising. It then takes
 * fill-in 5005 through its proofreading step, checking the local step after each move and finally
 * what the server holds for that student. Other tests check that a deleted student's server
 * answers do not return to the student added next, that a question without a proofread step
 * disables it, and the limits on picking questions and on the number of students. After each test
 * that sets wrote, the server's answers for student 3 are deleted.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DBUtil;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.checkquestion.green.QDetail;
import com.xh.checkquestion.model.impl.BaseModel;
import com.xh.common.util.BaseHolder;
import com.xh.common.util.FileUtil;
import com.xh.common.util.QuestionUtil;
import com.xh.launch.Host;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.scene.Scenes;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** "work": questions picked, simulated students answer, the teacher corrects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class StudentActivityTest {
    /** The student the walk adds (学生C): the server's data holds none of its answers. */
    private static final long C = 3;

    /**
     * JUnit makes a new instance for each test, so the flag starts false every time. The two tests
     * that never send C's answers leave it false, and their teardown skips the server call.
     */
    private boolean wrote;

    @After
    public void undoTheServersAnswers() {
        if (!wrote) return;
        AtomicBoolean done = new AtomicBoolean();
        new BaseModel().deleteQuestionDetail(C, new XHRequestCallBack.HttpCallBack<String>() {
            @Override public void success(String s) { done.set(true); }
            // A failure is thrown from the callback instead of being flagged, so a failed clean-up
            // is reported rather than waited out.
            @Override public void failed(int code, String msg) { throw new AssertionError(code + ": " + msg); }
        });
        Host.waitUntil("the server to forget student C", done::get);
    }

    @Test
    public void aStudentAnswersProofreadsRevisesAndTheTeacherCorrects() throws Exception {
        DbTestSupport.freshWork(null);
        // wrote is set right after the fresh work data and before any step that could fail, so
        // teardown still cleans the server if the walk breaks part way through.
        wrote = true;
        Activity check = work(2); // 1.2 有理数: 5004 (choice), 5005 (fill-in, system type 3: proofread)
        Host.list(check).getChildAt(0).performClick();
        Dialog dialog = sure(check);
        // Two students exist at the start. Adding from row 1 appends the third, whose row 2 then
        // opens the work.
        assertEquals("[学生A, 学生B]", names(dialog).toString());
        row(dialog, 1).findViewById(R.id.add_student).performClick();
        ((SwitchButton) dialog.findViewById(R.id.swit)).setChecked(true);
        // Switching answers on is confirmed through QuestionUtil's flag, which the wait polls.
        Host.waitUntil("answers shown", () -> QuestionUtil.INSTANCE.getShowAnswer());
        row(dialog, 2).findViewById(R.id.work).performClick();

        StudentActivity student = (StudentActivity) Host.follow(check);
        QTQuestionView view = page(student, "做题");
        Scenes.texts(view.findViewById(com.xh.questiontype.R.id.qt_doing_ll), "B").get(0).performClick();
        // A dashed pen line stays editable until it is saved, which is checked next. Choosing a
        // rectangle, then the eraser, then the free pen follows, and the free stroke's record
        // contains CURVE.
        tool(student, R.id.iv_pv_pen, "虚线"); // a shape, editable until saved
        Scenes.write(view.getStemHandWritingView(), 5, 5, 60, 5);
        assertTrue(view.isGeometryEditable());
        tool(student, R.id.iv_pv_geometry, "矩形");
        student.findViewById(R.id.iv_pv_eraser).performClick();
        tool(student, R.id.iv_pv_pen, "书写");
        String doodle = Scenes.write(view.getStemHandWritingView(), 5, 5, 60, 5);
        assertTrue(doodle, doodle.contains("CURVE"));
        tap(student, R.id.next);
        page(student, "上交");
        QDetail c = detail("5004");
        // The step saved for 5004 rises as the walk goes on: 2 on the submit page, 4 once it is
        // corrected, and 5 after the total revision check.
        assertEquals(2, c.getStep());
        assertTrue(c.getAnswer(), c.getAnswer().contains("\"stuReply\":\"B\""));
        // The saved doodling starts with the free stroke and still holds the dashed one, so both
        // drawings were kept.
        assertTrue(c.getStudentDoodling(), c.getStudentDoodling().startsWith(doodle) && c.getStudentDoodling().contains("DASH"));
        tap(student, R.id.last);
        page(student, "做题");
        tap(student, R.id.next);
        tap(student, R.id.next);
        jump(R.id.total);
        view = page(student, "总批改");
        // The screen text is matched line by line: B is followed by its count of 1 and C by 0.
        assertTrue(Host.screen(student), Host.screen(student).contains("  B\n  1\n  C\n  0\n")); // C's choice counted
        tap(student, R.id.next);
        jump(R.id.single);
        page(student, "完成");
        assertEquals(4, detail("5004").getStep());
        tap(student, R.id.next);
        page(student, "订正");
        tap(student, R.id.next);
        jump(R.id.total);
        page(student, "总批订");
        assertEquals(5, detail("5004").getStep());
        assertTrue(Host.screen(student), Host.screen(student).contains("  未订1人\n"));
        tap(student, R.id.next);
        jump(R.id.cancel);

        // the fill-in question: written, proofread, submitted; the teacher corrects one student
        student.findViewById(R.id.back).performClick();
        Host.back(student, check);
        // Row 0 is clicked again before row 1, the same toggle the later test uses to move from
        // one question to another.
        Host.list(check).getChildAt(0).performClick();
        Host.list(check).getChildAt(1).performClick();
        dialog = sure(check);
        row(dialog, 2).findViewById(R.id.work).performClick();
        student = (StudentActivity) Host.follow(check);
        view = page(student, "做题");
        String reply = Scenes.write((HandWritingView) view.findViewById(com.xh.questiontype.R.id.qt_hand_writing_hwv), 10, 20, 60, 40);
        tap(student, R.id.next);
        view = page(student, "校对");
        view.findViewById(com.xh.questiontype.R.id.qt_proofread_right_iv).performClick();
        tap(student, R.id.next);
        page(student, "上交");
        tap(student, R.id.next);
        jump(R.id.cancel);
        c = detail("5005");
        assertEquals(3, c.getStep());
        // The saved answer holds the handwriting record written on the doing page.
        assertTrue(c.getAnswer(), c.getAnswer().contains(reply));
        tap(student, R.id.bottom);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.correct_people).isEnabled());
        // The bottom button's dialog offers correcting one student, and its button must be enabled
        // before it is clicked.
        dialog.findViewById(R.id.correct_people).performClick();
        view = page(student, "单人批改");
        String mark = Scenes.write((HandWritingView) view.findViewById(com.xh.questiontype.R.id.qt_hand_writing_hwv), 10, 10, 80, 30);
        tap(student, R.id.next);
        jump(R.id.single);
        page(student, "完成");
        c = detail("5005");
        assertEquals(4, c.getStep());
        // The teacher's mark ends up inside the student's saved answer, next to the reply.
        assertTrue(c.getAnswer(), c.getAnswer().contains(mark));
        tap(student, R.id.next);
        view = page(student, "订正");
        String revise = Scenes.write((HandWritingView) view.findViewById(com.xh.questiontype.R.id.qt_stu_revise_hw), 20, 30, 70, 60);
        tap(student, R.id.next);
        jump(R.id.single);
        view = page(student, "单题批订");
        // Student C heads the rows of the single-question overview.
        assertTrue(Host.rows(student).toString(), Host.rows(student).get(0).startsWith("学生C"));
        c = detail("5005");
        assertEquals(5, c.getStep());
        assertTrue(c.getAnswer(), c.getAnswer().contains(revise));
        // Both questions reached step 5 on the server for student 3, the records that teardown
        // deletes.
        assertEquals("[5004 step 5, 5005 step 5]", onServer(C).toString());
    }

    @Test
    public void aDeletedStudentsAnswersDoNotComeBackToTheNextStudentAdded() throws Exception {
        DbTestSupport.freshWork(null);
        wrote = true;
        Activity check = work(2);
        Host.list(check).getChildAt(0).performClick(); // 5004
        Dialog dialog = sure(check);
        row(dialog, 1).findViewById(R.id.add_student).performClick();
        row(dialog, 2).findViewById(R.id.work).performClick();
        StudentActivity student = (StudentActivity) Host.follow(check);
        QTQuestionView view = page(student, "做题");
        Scenes.texts(view.findViewById(com.xh.questiontype.R.id.qt_doing_ll), "B").get(0).performClick();
        tap(student, R.id.next);
        page(student, "上交");
        // The answer has to be on the server before the delete, so that removing it is checked
        // against stored data.
        Host.waitUntil("C's answer on the server", () -> !onServer(C).isEmpty());
        student.findViewById(R.id.back).performClick();
        Host.back(student, check);
        check.findViewById(R.id.sure).performClick(); // the same question: nothing is loaded again
        assertTrue(row(dialog, 2).findViewById(R.id.upload).isEnabled());
        row(dialog, 2).findViewById(R.id.delete).performClick();
        // Deleting the row also removes C's answers on the server, and the wait polls until none
        // are left.
        Host.waitUntil("the server to forget C", () -> onServer(C).isEmpty());
        row(dialog, 1).findViewById(R.id.add_student).performClick(); // 学生C again, given the free id
        dialog.dismiss();
        Host.list(check).getChildAt(0).performClick();
        Host.list(check).getChildAt(1).performClick();
        // Switching to 5005 and back makes sure reload the server's answers. These no longer
        // include the deleted student, so the new row 2 has nothing to upload.
        sure(check).dismiss(); // 5005: the server's answers are loaded again
        Host.list(check).getChildAt(1).performClick();
        Host.list(check).getChildAt(0).performClick();
        dialog = sure(check);
        assertFalse(row(dialog, 2).findViewById(R.id.upload).isEnabled());
    }

    @Test
    public void noProofreadingOnAQuestionWithoutThatStep() throws Exception {
        DbTestSupport.freshWork(null);
        Activity check = work(1); // 1.1 正数和负数: 5001, 5002, 5003
        Host.list(check).getChildAt(2).performClick(); // 5003, a judge question: 学生B finished it, proof 0
        Dialog dialog = sure(check);
        // 学生B's finished step is enabled while proofreading stays disabled, because 5003 has no
        // such step.
        assertTrue(row(dialog, 1).findViewById(R.id.done).isEnabled());
        assertFalse(row(dialog, 1).findViewById(R.id.proof).isEnabled());
    }

    @Test
    public void refusesNoQuestionTwoQuestionsForAStudentASixthStudentAndTheTeachersAnswers() throws Exception {
        DbTestSupport.freshWork(null);
        Activity check = work(2);
        check.findViewById(R.id.sure).performClick();
        // Clicking sure with nothing picked only shows a toast.
        assertEquals("请先选择一个题目", ShadowToast.getTextOfLatestToast());

        check.findViewById(R.id.check).performClick(); // select all
        Dialog dialog = sure(check);
        // With every question picked, a student cannot open the work.
        row(dialog, 0).findViewById(R.id.work).performClick();
        assertEquals("学生只能选一题", ShadowToast.getTextOfLatestToast());

        // The dialog is shown again before its student rows are used.
        dialog.show();
        // Adding from rows 1 to 3 in turn brings the count to five. Row 4's add button then turns
        // invisible, so five is the limit.
        for (int i = 1; i <= 3; i++) row(dialog, i).findViewById(R.id.add_student).performClick();
        assertEquals("[学生A, 学生B, 学生C, 学生D, 学生E]", names(dialog).toString());
        assertEquals(View.INVISIBLE, row(dialog, 4).findViewById(R.id.add_student).getVisibility());
        // A folder made for 学生E must be gone after the delete, so deleting a student also removes
        // its files.
        File folder = new File(FileUtil.INSTANCE.getStudentPath("学生E"));
        assertTrue(folder.mkdirs());
        row(dialog, 4).findViewById(R.id.delete).performClick();
        assertEquals("[学生A, 学生B, 学生C, 学生D]", names(dialog).toString());
        assertFalse(folder.exists());
        // The local database is left with four students.
        assertEquals(4, DBUtil.INSTANCE.getStudentService().all().size());

        QDetail teachers = new QDetail();
        // Student id -1 marks the teacher. updateQDetail refuses it with a toast and stores
        // nothing for 5004.
        teachers.setStudentId(-1L);
        teachers.setQuestionId("5004");
        QuestionUtil.INSTANCE.updateQDetail(teachers);
        assertEquals("错误保存了老师的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBUtil.INSTANCE.getQDetailService().queryAllByPid("5004").size());
    }

    /** From the app's start to CheckActivity on the chapter at row of book 101's open tree. */
    static Activity work(int row) {
        // Needs the fresh work data and the stub server. It waits for the two top rows, opens the
        // first, waits for four rows, and only then clicks row.
        Activity main = Host.startApp();
        Host.list(main).getChildAt(0).performClick(); // 七年级数学（上册）
        Activity detail = Host.follow(main);
        Host.waitUntil("the catalog tree", () -> Host.rows(detail).size() == 2);
        Host.list(detail).getChildAt(0).performClick();
        Host.waitUntil("the chapters", () -> Host.rows(detail).size() == 4);
        Host.list(detail).getChildAt(row).performClick();
        Activity questions = Host.follow(detail);
        Host.waitUntil("the questions", () -> Host.rows(questions).size() > 0);
        questions.findViewById(R.id.head_widget_right).performClick(); // 作业
        Activity check = Host.follow(questions);
        // CheckActivity is ready once it lists as many rows as the question list it came from.
        Host.waitUntil("the questions to pick", () -> Host.rows(check).size() == Host.rows(questions).size());
        return check;
    }

    /** "sure": the QuestionDialog, once it holds the server's answers (students 1 and 2 on 5002). */
    static Dialog sure(Activity check) {
        BaseHolder.Companion.getInstance().setData(null); // the dialog's answer from the server sets it again
        check.findViewById(R.id.sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waits for both the holder's data and the two server answers on 5002 in the local
        // database, so that callers get a fully loaded dialog.
        Host.waitUntil("the server's answers", () -> BaseHolder.Companion.getInstance().getData() != null
                && DBUtil.INSTANCE.getQDetailService().queryAllByPid("5002").size() == 2);
        return dialog;
    }

    /**
     * Row i of the dialog's student list, in the order that names returns, so index 0 is 学生A.
     */
    static View row(Dialog dialog, int i) {
        return ((ViewGroup) dialog.findViewById(R.id.parent)).getChildAt(i);
    }

    private static List<String> names(Dialog dialog) {
        List<String> names = new ArrayList<>();
        ViewGroup parent = dialog.findViewById(R.id.parent);
        for (int i = 0; i < parent.getChildCount(); i++) names.add(((TextView) parent.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    private static void tap(Activity activity, int id) {
        // Every page move is a click followed by the same wait.
        activity.findViewById(id).performClick();
        Host.waitUntil("", () -> true);
    }

    private static void jump(int button) {
        // Clicks a button in whichever dialog opened last, so it must come after the tap that
        // opens that dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Host.waitUntil("", () -> true);
    }

    /** The first page's question once the title reads title. */
    private static QTQuestionView page(StudentActivity student, String title) {
        // Waits for the title and also for the first fragment's view, because the question view is
        // looked up in that view and would be missing before it exists.
        Host.waitUntil(title, () -> title.contentEquals(((TextView) student.findViewById(R.id.tv_title)).getText())
                && !student.getFragments().isEmpty() && student.getFragments().get(0).getView() != null);
        return (QTQuestionView) student.getFragments().get(0).getView().findViewById(R.id.questionview);
    }

    /** A PaintsView button, then the popup's item named item. */
    private static void tool(Activity activity, int button, String item) {
        activity.findViewById(button).performClick();
        // The popup is taken from the application's shadow as the latest popup window opened, so
        // it must follow the button click directly.
        View popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Scenes.texts(popup, item).get(0).performClick();
    }

    /** The student's answers the server holds, as "question step n". */
    private static List<String> onServer(long student) {
        AtomicReference<List<QDetail>> held = new AtomicReference<>();
        // Queries every question detail on the server and waits for the list. A failed query
        // throws at once.
        new BaseModel().queryQuestionDetail(new XHRequestCallBack.HttpCallBack<List<QDetail>>() {
            @Override public void success(List<QDetail> list) { held.set(list); }
            @Override public void failed(int code, String msg) { throw new AssertionError(code + ": " + msg); }
        });
        Host.waitUntil("the server's answers", () -> held.get() != null);
        List<String> sent = new ArrayList<>();
        // Only the given student's records are kept. For example, 5004 at step 5 becomes "5004
        // step 5".
        for (QDetail d : held.get()) if (d.getStudentId() == student) sent.add(d.getQuestionId() + " step " + d.getStep());
        return sent;
    }

    private static QDetail detail(String questionId) {
        // The local state of student C for the given question.
        return QuestionUtil.INSTANCE.queryStateByPid(C, questionId);
    }
}
