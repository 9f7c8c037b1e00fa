/*
 * An edit field that takes input through its own input connection and keeps only validated text.
 * In mode 0 that is text QTCharacterUtils accepts as one Chinese character or a two-length
 * character; in mode 1 it is text accepted by isTone(), up to a length limit. Commits, composing
 * text, digit keys and delete are routed to addString(), setComposingText() and delChar(), which
 * rewrite the whole text and report it to the ITextChange listener. After addListener(), a text
 * watcher also checks other edits and restores the previous text on failure.
 */
package com.xh.questiontype.widget.spell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.synevia.format.utils.QTCharacterUtils;
import com.xh.questiontype.R;
import com.xh.questiontype.utils.InputMethodUtils;
import com.xh.questiontype.utils.QTSpellToastUtils;

@SuppressWarnings("WeakerAccess")
public class SpellEdit extends AppCompatEditText {
    /**
     * True only on Samsung devices running API 23; they get TYPE_NULL before the InputMethodUtils
     * configuration, instead of TYPE_CLASS_TEXT.
     */
    private static final boolean IS_SAMSUNG_M = "samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT == 23;

    private ITextChange change;

    // 0: Chinese character input, 1: pinyin spelling input
    private int type = 0;

    /**
     * Length limit for pinyin mode, read from the view's max-ems setting at construction.
     */
    private int max = 1;
    /**
     * Committed pinyin so far; the display may add uncommitted composing text after it.
     */
    private String text = "";

    /**
     * Input code handed to InputMethodUtils each time a connection is created.
     */
    private int inputType;

    private TextWatcher listener = new TextWatcher() {
        private String sText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the text before each edit, used to undo an invalid change.
            sText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rewriting the text inside this callback fires the watcher again with the rewritten
            // content.
            String sFinal = s.toString();
            switch (type) {
                case 0:
                    character(sFinal, sText);
                    break;
                case 1:
                    spell(sFinal, sText);
                    break;
            }
        }
    };

    public SpellEdit(Context context) {
        super(context);
        init(null);
    }

    public SpellEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SpellEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // max is read for every constructor; type stays 0 when the view is built without
        // attributes.
        max = getMaxEms();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpellEdit);
            type = typedArray.getInt(R.styleable.SpellEdit_se_input_type, 0);
            typedArray.recycle();
        }
    }

    public void addListener() {
        addTextChangedListener(listener);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Any focus request, whatever its direction, moves the cursor to the end and asks for
        // downward focus with no rectangle.
        setSelection(getText().toString().length());
        return super.requestFocus(FOCUS_DOWN, null);
    }

    public void setChange(ITextChange change) {
        this.change = change;
    }

    public void setInput(int input) {
        this.inputType = input;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        if (IS_SAMSUNG_M) {
            outAttrs.inputType = InputType.TYPE_NULL;
        } else {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        }
        InputMethodUtils.initXHInputMethodConfig(outAttrs, inputType, false);
        // The custom connection receives all keyboard traffic for this field.
        return new CustomInputConnection(this, true);
    }

    private static class CustomInputConnection extends BaseInputConnection {
        private SpellEdit edit;

        CustomInputConnection(SpellEdit targetView, boolean fullEditor) {
            super(targetView, fullEditor);
            this.edit = targetView;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Empty commits are reported as handled without touching the text.
            if (TextUtils.isEmpty(text)) {
                return true;
            }
            // The base commit updates the connection's buffer; addString() then validates the text
            // and writes it into the field.
            super.commitText(text, newCursorPosition);
            if (edit != null) {
                edit.addString(text.toString());
            }
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-up events act, and every event is reported as consumed, so none reaches
            // default key handling. Digits map by offset: KEYCODE_7 minus KEYCODE_0 gives "7".
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (edit == null) {
                    return true;
                }
                int keyCode = event.getKeyCode();
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    edit.addString(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                }
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    edit.delChar();
                }
            }
            return true;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            super.setComposingText(text, newCursorPosition);
            if (edit != null) {
                edit.setComposingText(text.toString());
            }
            return true;
        }

        @Override
        public boolean finishComposingText() {
            // After composition ends the connection's buffer is cleared and, in pinyin mode, the
            // shown text becomes the committed text.
            super.finishComposingText();
            getEditable().clear();
            if (edit != null) {
                edit.finishComposingText();
            }
            return true;
        }
    }

    private void addString(String string) {
        switch (type) {
            case 0:
                addCharacter(string);
                break;
            case 1:
                addSpell(string);
                break;
        }
    }

    /**
     * Words longer than one char must pass isTwoLengthCharacter() and are cut to two chars; single
     * chars must pass isChines(). A failure shows a toast and leaves the text as it was, while an
     * accepted word replaces the whole text.
     */
    private void addCharacter(String word) {
        int length = 1;
        if (word.length() > 1) {
            length = 2;
            if (!QTCharacterUtils.isTwoLengthCharacter(word)) {
                QTSpellToastUtils.showErrorChineseCharacterToast();
                return;
            }
        } else {
            if (!QTCharacterUtils.isChines(word)) {
                QTSpellToastUtils.showErrorChineseCharacterToast();
                return;
            }
        }
        if (word.length() > length) {
            word = word.substring(0, length);
        }
        getText().clear();
        getText().append(word);

        if (change != null) {
            change.onTextChanged(word);
        }
    }

    /**
     * With max 6, committed text of 4 plus a 3-char word makes 7, which is cut to 6 and hides the
     * keyboard. Once text already holds 6, later words are dropped; words failing isTone() only
     * show a toast.
     */
    private void addSpell(String word) {
        String sFinal = word.toLowerCase();
        if (!QTCharacterUtils.isTone(sFinal)) {
            QTSpellToastUtils.showErrorSpellingToast();
            return;
        }
        if (text.length() == max) {
            InputMethodUtils.hideSoftInput(this);
            return;
        }
        if (text.length() < max) {
            text = text + sFinal;
            if (text.length() > max) {
                InputMethodUtils.hideSoftInput(this);
                text = text.substring(0, max);
            }
            getText().clear();
            getText().append(text);

            if (change != null) {
                change.onTextChanged(text);
            }
        }
    }

    private void setComposingText(String word) {
        switch (type) {
            case 0:
                setComposingCharacter(word);
                break;
            case 1:
                setComposingSpell(word);
                break;
        }
    }

    private void delChar() {
        // Pinyin mode first resyncs text from the display, so composing text shown there is
        // deleted from too; character mode clears everything.
        if (type == 1) {
            text = getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            text = text.substring(0, text.length() - 1);
            getText().clear();
            getText().append(text);
        } else {
            getText().clear();
        }
    }

    private void finishComposingText() {
        if (type == 1) {
            text = getText().toString();
        }
    }

    /**
     * Same checks as addCharacter(), but an invalid composing word is ignored silently, without a
     * toast.
     */
    private void setComposingCharacter(String word) {
        if (word.length() > 1 && !QTCharacterUtils.isTwoLengthCharacter(word)) {
            return;
        }
        if (word.length() == 1 && !QTCharacterUtils.isChines(word)) {
            return;
        }
        getText().clear();
        getText().append(word);

        if (change != null) {
            change.onTextChanged(word);
        }
    }

    /**
     * Shows committed text plus the lowercased composing word without storing it in text;
     * finishComposingText() commits it. Nothing changes once text is at max.
     */
    private void setComposingSpell(String word) {
        if (text.length() != max) {
            if (QTCharacterUtils.isTone(word.toLowerCase())) {
                getText().clear();
                getText().append(text).append(word.toLowerCase());
                if (change != null) {
                    change.onTextChanged(text + word.toLowerCase());
                }
            }
        }
    }

    /**
     * Empty text passes both checks and is reported as empty. Invalid multi-char text is reverted
     * without a toast, and an invalid single char with one.
     */
    private void character(String sFinal, String sText) {
        if (sFinal.length() > 1 && !QTCharacterUtils.isTwoLengthCharacter(sFinal)) {
            getText().clear();
            getText().append(sText);
            return;
        }
        if (sFinal.length() == 1 && !QTCharacterUtils.isChines(sFinal)) {
            QTSpellToastUtils.showErrorChineseCharacterToast();
            getText().clear();
            getText().append(sText);
        } else {
            if (change != null) {
                change.onTextChanged(sFinal.toLowerCase());
            }
        }
    }

    private void spell(String sFinal, String sText) {
        if (TextUtils.isEmpty(sFinal)) {
            if (change != null) {
                change.onTextChanged(sFinal);
            }
            return;
        }
        if (!QTCharacterUtils.isTone(sFinal.toLowerCase())) {
            QTSpellToastUtils.showErrorSpellingToast();
            getText().clear();
            getText().append(sText);
        } else {
            // Text accepted only in lowercase is rewritten in lowercase; that rewrite fires the
            // watcher again, and that pass reports it.
            if (!QTCharacterUtils.isTone(sFinal)) {
                getText().clear();
                getText().append(sFinal.toLowerCase());
            } else {
                if (change != null) {
                    change.onTextChanged(sFinal);
                }
            }
        }
    }
}
