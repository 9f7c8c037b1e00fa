/*
 * Goes from the book list through settings to the text size screen and checks that the sample
 * question starts at the normal size of 19 when nothing was saved. The sample follows to 23 and 26
 * as the larger buttons are picked, and save closes the screen and stores the last pick.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.xh.checkquestion.R;
import com.xh.checkquestion.green.DbTestSupport;
import com.xh.common.base.XHApplication;
import com.xh.common.constants.CodeConst;
import com.xh.common.util.ACache;
import com.xh.launch.Host;
import com.xh.questiontype.QTQuestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sample question in the three sizes (19 when none was saved), and save keeps the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class QuestionViewTextSizeSettingActivityTest {
    @Test
    public void showsTheSampleInEachSizeAndSaves() throws Exception {
        DbTestSupport.freshDatabase(null);
        Activity main = Host.startApp();
        main.findViewById(R.id.tvSettingText).performClick();
        Activity setting = Host.follow(main);
        setting.findViewById(R.id.tvSettingTextSize).performClick();
        Activity size = Host.follow(setting);
        QTQuestionView sample = size.findViewById(R.id.qtQuestionView);
        Host.waitUntil("the sample", () -> sample.getQuestion() != null);
        assertTrue(((RadioButton) size.findViewById(R.id.rbNormalSize)).isChecked()); // nothing saved: 19
        assertEquals(19, sample.getQuestion().getTextSize());
        // buttons and sizes are read in pairs by index, so both arrays must stay the same length
        // and in matching order.
        int[] buttons = {R.id.rbBigSize, R.id.rbBiggestSize};
        int[] sizes = {23, 26};
        for (int i = 0; i < 2; i++) {
            size.findViewById(buttons[i]).performClick();
            // The condition is true at once, so this wait only pauses before the size is read.
            Host.waitUntil("size " + sizes[i], () -> true);
            assertEquals(sizes[i], sample.getQuestion().getTextSize());
        }
        size.findViewById(R.id.tvSave).performClick();
        assertTrue(size.isFinishing());
        // The choice is stored as the text "26" in the application's cache under the
        // SETTING_TEXT_SIZE key.
        assertEquals("26", ACache.get(XHApplication.getXHApplication()).getAsString(CodeConst.INSTANCE.getSETTING_TEXT_SIZE()));
    }
}
