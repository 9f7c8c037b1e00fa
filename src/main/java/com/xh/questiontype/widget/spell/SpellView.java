/*
 * A Spell for pinyin input whose constructors inflate the spelling layout into this view. They
 * bind the edit field, result icon and error-count label that Spell acts on, then register Spell's
 * focus and layout listeners.
 */
package com.xh.questiontype.widget.spell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;

@SuppressWarnings("WeakerAccess")
public class SpellView extends Spell {
    public SpellView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SpellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fields are bound before initView(), which attaches listeners to text and needs it set.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.qt_layout_spell, this);
        text = (SpellEdit) view.findViewById(R.id.qt_spell_text);
        iv = (ImageView) view.findViewById(R.id.qt_spell_iv);
        num = (TextView) view.findViewById(R.id.qt_spell_num);
        initView();
    }

    /**
     * Applies the spelling background before the base call makes the field editable and attaches
     * its watcher.
     */
    @Override
    public void showBack() {
        if (text != null) {
            text.setBackgroundResource(R.drawable.qt_spelling_selector_bg);
        }
        super.showBack();
    }
}
