/*
 * Builds the fixtures the scene tests share: an activity hosting a QTQuestionView, questions with
 * one content and an empty result sparse array, answers and results, synthetic stylus strokes, and
 * walks over the view tree. A test calls view(), builds a question with question() and answer(),
 * then calls show(), which sets the question and drains the main looper so work the view posted
 * has run before anything is asserted.
 */
package com.xh.questiontype.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Questions and gestures shared by the scene tests, which run QTQuestionView in an activity. */
public final class Scenes {

    /**
     * Its answer tag is the blank that non-choice questions fill; CHOICE_STEM has none and serves
     * system type 1.
     */
    static final String STEM = "<p>1+1=<answer></answer></p>";
    static final String CHOICE_STEM = "<p>1+1=? A. 1 B. 2 C. 3 D. 4</p>";

    static QTQuestionView view() {
        // setup() takes the activity through create, start and resume, so the view sits in a
        // resumed activity before any question is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QTQuestionView view = new QTQuestionView(activity);
        activity.setContentView(view);
        return view;
    }

    static void show(QTQuestionView view, QTQuestion question) throws Exception {
        view.setQuestion(question);
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due, so what setQuestion posted
        // finishes before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static QTQuestion question(int sceneType, int systemType, QTQuestionAnswer... answers) {
        // System type 1 gets the choice stem and any other gets STEM; question(2, 6, ...)
        // therefore uses STEM.
        return question(sceneType, systemType, systemType == 1 ? CHOICE_STEM : STEM, answers);
    }

    static QTQuestion question(int sceneType, int systemType, String stem, QTQuestionAnswer... answers) {
        QTQuestionContent content = new QTQuestionContent();
        content.setQuestionId("q1");
        content.setQuestionSystemType(systemType);
        content.setStemContent(stem);
        for (int i = 0; i < answers.length; i++) {
            // Each answer's index is its place among the arguments, so the first answer is 0, the
            // key under which tests put and read its result.
            answers[i].setIndex(i);
        }
        // Arrays.asList gives a fixed-size view, so it is copied into a resizable ArrayList.
        content.setAnswerFileList(new ArrayList<>(java.util.Arrays.asList(answers)));
        QTQuestionEntity entity = new QTQuestionEntity();
        entity.setQuestionContent(content);
        // Starts empty; a test that needs an earlier reply puts a result at the answer's index
        // itself.
        entity.setResultDataSparse(new SparseArray<QTResultEntity>());
        QTQuestion question = new QTQuestion();
        question.setSceneType(sceneType);
        question.setQTQuestionEntity(entity);
        return question;
    }

    static QTQuestionAnswer answer(int inputType, String content) {
        QTQuestionAnswer answer = new QTQuestionAnswer();
        answer.setInputType(inputType);
        answer.setAnswerContent(content);
        // Every answer built here is worth 2.
        answer.setScore(2);
        return answer;
    }

    static QTResultEntity result(String stuReply, int proofreadResult) {
        QTResultEntity result = new QTResultEntity();
        result.setStuReply(stuReply);
        // Narrowed to a byte, so values outside -128 to 127 wrap.
        result.setProofreadResult((byte) proofreadResult);
        return result;
    }

    /** One pen stroke from (x0, y0) to (x1, y1); returns the strokes the view then holds. */
    public static String write(HandWritingView view, float x0, float y0, float x1, float y1) {
        // All three events share one down time so they form one gesture; the move goes to the
        // midpoint, e.g. (10, 20) to (60, 40) passes (35, 30).
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(pen(time, MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(pen(time, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2));
        view.dispatchTouchEvent(pen(time, MotionEvent.ACTION_UP, x1, y1));
        return view.getStrokes();
    }

    private static MotionEvent pen(long downTime, int action, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        // Event time equals down time; one pointer, tool type and source both stylus, meta and
        // button state 0, x and y precision 1, device id 0.
        return MotionEvent.obtain(downTime, downTime, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }

    /** The text views under root showing exactly this text. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // contentEquals compares characters, so styled text with the same characters also matches;
        // the walk is depth-first, giving matches in tree order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** All the text shown under root, one view per line. */
    static String shown(View root) {
        StringBuilder builder = new StringBuilder();
        // Only this view's own visibility is checked; the children of a group are walked whatever
        // the group's visibility.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            builder.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                builder.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
