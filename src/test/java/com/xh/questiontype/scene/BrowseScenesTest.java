/*
 * Reuses one QTQuestionView for two questions in turn; after each show call the view returns the
 * question just shown. A browsed answer on a type 3 board is drawn from the stored reply but
 * cannot be drawn on. A listening question's control alternates play and pause through the
 * listener.
 */
package com.xh.questiontype.scene;

import static com.xh.questiontype.scene.Scenes.answer;
import static com.xh.questiontype.scene.Scenes.question;
import static com.xh.questiontype.scene.Scenes.result;
import static com.xh.questiontype.scene.Scenes.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Scenes 0 and 6: browsing shows the answer read-only; the question bank plays listening. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScenesTest {

    @Test
    public void browseAndQuestionBank() throws Exception {
        QTQuestionView view = Scenes.view();
        String reply = "ff3f80ea,2,CURVE:10,20 30,40";
        QTQuestion browsed = question(0, 6, answer(3, "x=2"));
        browsed.getQTQuestionEntity().getResultDataSparse().put(0, result(reply, 1));
        show(view, browsed);
        HandWritingView answer = (HandWritingView) view.findViewById(R.id.qt_hand_writing_hwv);
        assertEquals(reply, answer.getStrokes());
        // Read-only: the board holds the strokes, but getCanDraw is false.
        assertFalse(answer.getCanDraw());
        assertSame(browsed, view.getQuestion());

        final List<String> played = new ArrayList<>();
        view.setQTListeningClickListener(new QTQuestionView.IQTListeningClickListener() {
            @Override
            public void play() {
                played.add("play");
            }

            @Override
            public void pause() {
                played.add("pause");
            }
        });
        // The listener was set before this question is shown and must still receive its clicks.
        QTQuestion listening = question(6, 9, "<p>听录音, 回答问题。</p>");
        show(view, listening);
        // Two clicks on the same control alternate, so the listener records play and then pause in
        // that order.
        view.findViewById(R.id.qt_listening_ll).performClick();
        view.findViewById(R.id.qt_listening_ll).performClick();
        assertEquals("[play, pause]", played.toString());
        assertSame(listening, view.getQuestion());
    }
}
