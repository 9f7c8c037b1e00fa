/*
 * Pairs a SpellView with a CharactersView, and once setBean() runs, picks one of them as the
 * editable ISpell while the other shows fixed text or is hidden. Input type, text listener,
 * answer, proofreading and selection calls are then forwarded only to that chosen child. Touches
 * stop at this container, and a child edit field gaining focus clicks it through Spell's focus
 * listener.
 */
package com.xh.questiontype.widget.spell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.SpellBean;
import com.xh.xhcore.common.util.XHStringUtil;

@SuppressWarnings("WeakerAccess")
public class CharactersWithSpellView extends LinearLayout {
    private SpellBean bean;
    private SpellView spellSv;
    private CharactersView characterCv;

    /**
     * The child that accepts input; null until setBean() runs, or when the bean has no sub, sup or
     * answer.
     */
    private ISpell spell;

    public CharactersWithSpellView(Context context) {
        super(context);
        init(context);
    }

    public CharactersWithSpellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CharactersWithSpellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sends every touch to this view's own handler instead of dispatching it to the children, so
     * the inner edit fields never receive touches directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return onTouchEvent(ev);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.qt_layout_characters_spell, this);
        spellSv = (SpellView) view.findViewById(R.id.qt_spell_sv);
        characterCv = (CharactersView) view.findViewById(R.id.qt_characters_cv);
    }

    /**
     * Branch order picks the editable child. A non-empty sub goes read-only into the character
     * view and leaves pinyin editable. Otherwise a non-empty sup goes, trimmed, into the pinyin
     * view and characters are editable. Otherwise, with only an answer, the pinyin view turns
     * INVISIBLE, keeping its space.
     */
    public void setBean(SpellBean bean) {
        this.bean = bean;
        if (!XHStringUtil.isEmpty(bean.getSub())) {
            if (spellSv != null) {
                spell = spellSv;
            }
            if (characterCv != null) {
                characterCv.setText(bean.getSub());
            }
        } else if (!XHStringUtil.isEmpty(bean.getSup())) {
            if (spellSv != null) {
                spellSv.setText(bean.getSup().trim());
            }
            if (characterCv != null) {
                spell = characterCv;
            }
        } else if (!XHStringUtil.isEmpty(bean.getAnswer())) {
            if (spellSv != null) {
                spellSv.setVisibility(INVISIBLE);
            }
            if (characterCv != null) {
                spell = characterCv;
            }
        } else {
            spell = null;
        }
        // The chosen child becomes focusable and starts validating typed text only when the bean
        // carries an answer.
        if (!XHStringUtil.isEmpty(bean.getAnswer()) && spell != null) {
            spell.showBack();
        }
    }

    public void setInput(int input) {
        if (spell != null) {
            spell.setInput(input);
        }
    }

    /**
     * GONE, unlike the INVISIBLE used in setBean(), also frees the pinyin view's space.
     */
    public void hide() {
        if (spellSv != null) {
            spellSv.setVisibility(GONE);
        }
    }

    public void setTextChange(ITextChange textChange) {
        if (spell != null) {
            spell.setTextChange(textChange);
        }
    }

    public void disRequest() {
        if (spellSv != null) {
            spellSv.disRequest();
        }
        if (characterCv != null) {
            characterCv.disRequest();
        }
    }

    /**
     * Answer calls do nothing for beans without an answer; the spell check runs first, so bean is
     * never read before setBean() has set it.
     */
    public void setCheckAnswer(String answer, QTResultEntity resultInfo) {
        if (spell != null && !XHStringUtil.isEmpty(bean.getAnswer())) {
            spell.setCheckAnswer(answer, resultInfo);
        }
    }

    public void setAnswer(String answer) {
        if (spell != null && !XHStringUtil.isEmpty(bean.getAnswer())) {
            spell.setAnswer(answer);
        }
    }

    public void setAnswer(String answer, QTStatisticsEntity statisticsEntity) {
        if (spell != null && !XHStringUtil.isEmpty(bean.getAnswer())) {
            spell.setAnswer(answer, statisticsEntity);
        }
    }

    public void setAnswer() {
        if (spell != null && !XHStringUtil.isEmpty(bean.getAnswer())) {
            spell.setAnswer(bean.getAnswer());
        }
    }

    public void refreshProofread(int type) {
        if (spell != null && !XHStringUtil.isEmpty(bean.getAnswer())) {
            spell.refreshProofread(type);
        }
    }

    /**
     * The second flag is true for any scene type except 11, and only then may the child take focus
     * and open the keyboard.
     */
    @Override
    public void setSelected(boolean selected) {
        if (spell != null) {
            spell.setSelected(selected, 11 != bean.getSceneType());
        }
    }
}
