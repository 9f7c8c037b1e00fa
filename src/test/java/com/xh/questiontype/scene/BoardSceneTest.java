/*
 * Feeds one QTExcellentQuestion to a QTQuestionView from Scenes and checks the widgets after
 * Scenes.idle. The student name must be shown. Both stroke strings must come back unchanged from
 * their boards, and the excellent badge must be visible.
 */
package com.xh.questiontype.scene;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene 14: the board shows an excellent answer with the teacher's marks. */
@RunWith(RobolectricTestRunner.class)
public class BoardSceneTest {

    @Test
    public void showsTheBoard() {
        QTExcellentQuestion.QTExcellentData data = new QTExcellentQuestion.QTExcellentData();
        data.setStuName("Li");
        data.setAnswerResultType((byte) 1);
        // Stroke strings are opaque here; each board must only hand back the same string it was
        // given.
        data.setStuHandwriting("ff3f80ea,2,CURVE:10,20 30,40");
        data.setTeacherHandwriting("ffff0000,2,CIRCLE:20,30 40,30");
        QTQuestionView view = Scenes.view();
        view.setQuestion(new QTExcellentQuestion(data));
        Scenes.idle();

        assertEquals("Li", ((TextView) view.findViewById(R.id.qt_stu_name_tv)).getText().toString());
        assertEquals(data.getStuHandwriting(), ((HandWritingView) view.findViewById(R.id.qt_stu_reply_bg_hw)).getStrokes());
        assertEquals(data.getTeacherHandwriting(), ((HandWritingView) view.findViewById(R.id.qt_correct_strokes_bg_hw)).getStrokes());
        // Answer result type 1, set above, is the case in which this badge must be visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.qt_excellent_img).getVisibility());
    }
}
