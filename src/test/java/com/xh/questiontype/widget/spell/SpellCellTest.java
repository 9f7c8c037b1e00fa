package com.xh.questiontype.widget.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.SpellBean;
import com.xh.xhcore.common.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a spelling question (type 21) as StemSpellView builds it from the JSON in the
 * stem's answer tag: the character is shown, the pinyin is typed, and what is typed is kept to the
 * cell's length.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellCellTest {

    @Test
    public void pinyinCellTakesWhatIsTyped() {
        SpellBean bean = JsonUtil.parseObject("{\"sub\":\"学\"}", SpellBean.class);
        bean.setSceneType(1);
        bean.setAnswer("xue2");
        CharactersWithSpellView cell = new CharactersWithSpellView(RuntimeEnvironment.getApplication());
        cell.setBean(bean);
        cell.setInput(5);
        List<String> typed = new ArrayList<>();
        cell.setTextChange(typed::add);

        SpellEdit character = (SpellEdit) cell.findViewById(R.id.qt_characters_text);
        SpellEdit pinyin = (SpellEdit) cell.findViewById(R.id.qt_spell_text);
        assertEquals("学", character.getText().toString());
        assertFalse(character.isFocusable());
        assertTrue(pinyin.isFocusable());

        InputConnection input = pinyin.onCreateInputConnection(new EditorInfo());
        input.commitText("xue", 1);
        input.commitText("2", 1);
        assertEquals("xue2", typed.get(typed.size() - 1));
        // the cell holds at most its maxEms (7) characters
        input.commitText("zhuang", 1);
        assertEquals("xue2zhu", pinyin.getText().toString());
    }
}
