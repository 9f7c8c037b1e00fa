/*
 * Shared base for the pinyin and character views. Subclasses bind an edit field, a result icon and
 * an error-count label, then call initView(). Every ISpell method here acts on those views and
 * returns early when they are unbound. A focus request made before the field is laid out is
 * remembered in isLoad and isNeed and replayed from a global layout listener.
 */
package com.xh.questiontype.widget.spell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.utils.InputMethodUtils;

@SuppressWarnings("WeakerAccess")
public class Spell extends FrameLayout implements ISpell {
    protected SpellEdit text;
    protected ImageView iv;
    protected TextView num;

    /**
     * Set once the edit field has been laid out with a non-zero height.
     */
    protected boolean isLoad = false;
    /**
     * Set when setSelected() asked for focus before layout had finished.
     */
    protected boolean isNeed = false;

    public Spell(@NonNull Context context) {
        super(context);
    }

    public Spell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Spell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView() {
        text.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {
                // Gaining focus clicks the nearest CharactersWithSpellView, checked at the parent
                // and then the grandparent; a missing parent throws there and is only logged.
                if (has) {
                    try {
                        if (getParent() instanceof CharactersWithSpellView) {
                            ((View) getParent()).performClick();
                        } else if (getParent().getParent() instanceof CharactersWithSpellView) {
                            ((View) getParent().getParent()).performClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero height means the field is not laid out yet, so the listener stays for the
                // next pass; after that it is removed and any pending focus request is served.
                if (text.getHeight() != 0) {
                    isLoad = true;
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (isNeed) {
                        text.requestFocus();
                        InputMethodUtils.showSoftInput(text);
                    }
                }
            }
        });
    }

    @Override
    public void showBack() {
        if (text == null) {
            return;
        }
        // Makes the field editable and attaches its validating watcher; each call adds the watcher
        // again, since addTextChangedListener keeps a list.
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.addListener();
    }

    @Override
    public void setCheckAnswer(String answer, QTResultEntity resultInfo) {
        if (text == null) {
            return;
        }
        text.setText(answer);
        if (iv == null || num == null) {
            return;
        }
        // Without a result only the answer text changes; with one, the icon takes the place of the
        // error count.
        if (resultInfo == null) {
            return;
        }
        iv.setVisibility(VISIBLE);
        num.setVisibility(GONE);
        // Result 1 shows the right mark, and 2 a wrong mark, violet when help was sought and red
        // otherwise; any other value leaves the icon visible with its previous background.
        switch (resultInfo.getProofreadResult()) {
            case 1:
                iv.setBackgroundResource(R.mipmap.qt_ic_proofread_spell_right_red);
                break;
            case 2:
                if (resultInfo.isSeekHelp()) {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_spell_wrong_violet);
                } else {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_spell_wrong_red);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setAnswer(String answer) {
        if (text == null) {
            return;
        }
        text.setText(answer);
        text.setTextColor(getContext().getResources().getColor(R.color.qt_color_f23d3d));
    }

    @Override
    public void disRequest() {
        if (text == null) {
            return;
        }
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);
    }

    @Override
    public void setTextChange(ITextChange textChange) {
        if (text == null) {
            return;
        }
        text.setChange(textChange);
    }

    @Override
    public void setInput(int input) {
        if (text == null) {
            return;
        }
        text.setInput(input);
    }

    @Override
    public void setAnswer(String answer, QTStatisticsEntity statisticsEntity) {
        if (text == null) {
            return;
        }
        // Shows the answer in the answer color, swaps the icon for the wrong-answer count and
        // locks the field against editing.
        setAnswer(answer);
        setErroNum(statisticsEntity.getWrongAnswerCount());
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);
    }

    @Override
    public void refreshProofread(int type) {
        if (iv == null) {
            return;
        }
        // Same mapping as setCheckAnswer(), but a wrong result always gets the red mark, with no
        // help-sought variant.
        switch (type) {
            case 1:
                iv.setBackgroundResource(R.mipmap.qt_ic_proofread_spell_right_red);
                break;
            case 2:
                iv.setBackgroundResource(R.mipmap.qt_ic_proofread_spell_wrong_red);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelected(boolean isFocus, boolean isFinish) {
        if (text == null) {
            return;
        }
        text.setSelected(isFocus);
        // Focus and keyboard are requested only when both flags are true; before layout the
        // request is deferred through isNeed.
        if (!isFocus || !isFinish) {
            return;
        }
        if (isLoad) {
            text.requestFocus();
            InputMethodUtils.showSoftInput(text);
        } else {
            isNeed = true;
        }
    }

    public void setErroNum(int number) {
        if (iv == null || num == null) {
            return;
        }
        iv.setVisibility(GONE);
        num.setVisibility(VISIBLE);
        // The count is passed as a string into the format resource, and the label takes the icon's
        // place.
        num.setText(String.format(getContext().getResources().getString(R.string.error_number), String.valueOf(number)));
    }

    public void setTextSize(float size) {
        if (text == null) {
            return;
        }
        // The size is taken in pixels, not scaled units.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public String getText() {
        if (text == null) {
            // Returns an empty string when no edit field is bound.
            return "";
        }
        return text.getText().toString();
    }

    /**
     * Shows the fixed text supplied by setBean() in the plain text color and makes the field
     * non-focusable.
     */
    public void setText(String s) {
        if (text == null) {
            return;
        }
        text.setText(s);
        text.setTextColor(getContext().getResources().getColor(R.color.qt_color_5f5f5f));
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);
    }
}
