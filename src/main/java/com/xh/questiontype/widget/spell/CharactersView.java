/*
 * A Spell for character input whose constructors inflate the character layout into this view. They
 * bind the edit field, result icon and error-count label that Spell's methods act on, then
 * register Spell's focus and layout listeners.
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
public class CharactersView extends Spell {
    public CharactersView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CharactersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CharactersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The three fields must be bound before initView(), which attaches listeners to text and would
     * fail if it were still null.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.qt_layout_characters, this);
        text = (SpellEdit) view.findViewById(R.id.qt_characters_text);
        iv = (ImageView) view.findViewById(R.id.qt_characters_iv);
        num = (TextView) view.findViewById(R.id.qt_characters_num);
        initView();
    }

    /**
     * Swaps in the character background before the base call makes the field focusable and
     * attaches its text watcher.
     */
    @Override
    public void showBack() {
        if (text != null) {
            text.setBackgroundResource(R.drawable.qt_chinese_character_selector_bg);
        }
        super.showBack();
    }
}
