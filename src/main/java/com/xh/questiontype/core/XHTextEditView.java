/*
 * A TextView that edits inline input spans instead of its own text: a custom InputConnection turns
 * IME commits, composing text, deletions and key-ups into calls on the span currently held in
 * mFocusInputSpan, then redraws and notifies OnTextChangeListener. setFocus chooses that span,
 * restarts and shows the soft keyboard, and lazily installs a global layout listener on the
 * Activity's decor view. That listener compares the visible window frame with the screen height,
 * and when the keyboard is up it scrolls the nearest ScrollView ancestor. With mIsEllipsis set,
 * the view falls back to ordinary TextView input handling and editing stays off.
 */
package com.xh.questiontype.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ScrollView;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.R;
import com.xh.questiontype.core.drawable.CursorDrawable;
import com.xh.questiontype.utils.ActivityUtils;
import com.xh.questiontype.utils.InputMethodUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.util.XHScreenUtil;

public class XHTextEditView extends AdaptationTextView {

    private static final String TAG = "XHTextEditView";

    /**
     * True only on Samsung devices on API 23; there the IME gets inputType 0, and unless
     * suggestions are enabled the keyboard is not hidden when focus moves between spans.
     */
    private static final boolean IS_SAMSUNG_M = "samsung".equalsIgnoreCase(Build.BRAND)
            && Build.VERSION.SDK_INT == 23;
    /**
     * Every edit call goes to this span; losing focus hides its cursor but leaves the field set.
     */
    private InputSpanListener mFocusInputSpan; //记录当前获取焦点的项
    private OnTextChangeListener mOnTextChangeListener;
    private KeyboardOnGlobalChangeListener mKeyboardChangeListener;
    /**
     * Only read in onCreateInputConnection, so a new value reaches the keyboard only when the next
     * input connection is created.
     */
    private int mXHInputType; //记录当前InputType
    /**
     * When true the view keeps the stock input connection and no custom movement method.
     */
    protected boolean mIsEllipsis;//是否显示省略号

    /**
     * Programmatic constructor that takes the ellipsis flag directly instead of reading the
     * is_ellipsis style attribute.
     */
    public XHTextEditView(Context context, boolean isEllipsis) {
        super(context);
        init(isEllipsis);
    }

    public XHTextEditView(@NonNull Context context) {
        this(context, null);
    }

    public XHTextEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public XHTextEditView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // is_ellipsis defaults to false, so views inflated without it are editable; the array is
        // recycled before init runs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XHTextEditView);
        boolean isEllipsis = typedArray.getBoolean(R.styleable.XHTextEditView_is_ellipsis, false);
        typedArray.recycle();
        init(isEllipsis);
    }

    private void init(boolean isEllipsis) {
        mIsEllipsis = isEllipsis;
        // Only editable views get XHLinkMovementMethod; ellipsis views keep the movement method
        // TextView sets by default.
        if (!mIsEllipsis) {
            setMovementMethod(XHLinkMovementMethod.getInstance());
        }
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus loss the cursor of the current span is hidden and the keyboard dismissed;
        // mFocusInputSpan is kept, so a later setFocus on the same span skips the input restart.
        if (!focused) {
            if (mFocusInputSpan != null) {
                //隐藏光标
                mFocusInputSpan.setFocus(false, -1);
            }
            InputMethodUtils.hideSoftInput(this);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    public void setXHInputType(int xhInputType) {
        mXHInputType = xhInputType;
    }

    /**
     * Hides the current span's cursor without clearing the span or hiding the keyboard.
     */
    public void hideCursorDrawable(){
        if (mFocusInputSpan != null) {
            mFocusInputSpan.setFocus(false, -1);
        }
    }

    /**
     * Three cases: the first focus stores the span and restarts input; a different span hides the
     * old cursor, may hide the keyboard, then stores and restarts; the same span skips both. The
     * cursor of inputSpan is shown at x first, and the keyboard is shown in every case, with y
     * kept as the position the layout listener scrolls to.
     */
    public void setFocus(InputSpanListener inputSpan, int x, int y) {
        if(QTUtils.IS_DEBUG){
            QTLogUtils.i(TAG, "x = [" + x + "], y = [" + y + "]");
        }
        //显示光标
        inputSpan.setFocus(true, x);
        if (mFocusInputSpan == null) {
            mFocusInputSpan = inputSpan;
            InputMethodUtils.restartSoftInput(this);
        } else if (mFocusInputSpan != inputSpan) {
            //隐藏之前的
            mFocusInputSpan.setFocus(false, x);
            // On Samsung API 23 with suggestions off, the keyboard is left up while switching
            // spans.
            if (!IS_SAMSUNG_M || QTConfiguration.isSuggestionEnable()) {
                InputMethodUtils.hideSoftInput(this);
            }
            // Assigned before the restart because onCreateInputConnection reads this field to pick
            // the content and keyboard types of the span.
            mFocusInputSpan = inputSpan;
            InputMethodUtils.restartSoftInput(this);
        }

        // Creates the layout listener on first use; y is stored after that, so it always holds the
        // latest focus position.
        initKeyboardChangeListener();

        // Still null when the context chain holds no Activity.
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.setFocusY(y);
        }
        InputMethodUtils.showSoftInput(this);
    }

    /**
     * Builds the keyboard listener only once, on the Activity window's decor view, and registers
     * it on this view's tree observer. If no Activity is found it returns with the field left
     * null, so the next setFocus tries again.
     */
    private void initKeyboardChangeListener() {
        if (mKeyboardChangeListener == null) {
            Activity activity = ActivityUtils.scanForActivity(getContext());
            if (activity == null) {
                return;
            }
            mKeyboardChangeListener = new KeyboardOnGlobalChangeListener(activity.getWindow()
                    .getDecorView());
            mKeyboardChangeListener.setKeyboardLayoutListener(
                    new KeyboardLayoutListener() {
                        private ScrollView mParentScrollView;

                        @Override
                        public void onKeyboardStateChanged(boolean isShown, int focusY,
                                                           int screenHeight) {
                            // The third argument carries the keyboard height computed in
                            // onGlobalLayout, so scrolling happens only when the keyboard is shown
                            // and focusY exceeds that height; for example, focusY 900 with a 600
                            // pixel keyboard scrolls the parent to y 300.
                            if (!isShown || focusY <= screenHeight) {
                                return;
                            }
                            // The ScrollView ancestor is looked up once and cached in this
                            // anonymous listener.
                            if (mParentScrollView == null) {
                                mParentScrollView = getParentScrollView(XHTextEditView.this);
                            }
                            if (mParentScrollView != null) {
                                mParentScrollView.smoothScrollTo(0, focusY - screenHeight);
                            }
                        }
                    });
            getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardChangeListener);
        }
    }

    /**
     * Climbs the parent chain recursively and returns the nearest ScrollView, or null once a
     * parent is not a View.
     */
    private ScrollView getParentScrollView(View view) {
        if (view == null) {
            return null;
        }
        View parentView = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parentView instanceof ScrollView) {
            return (ScrollView) parentView;
        } else {
            return getParentScrollView(parentView);
        }
    }

    /**
     * Measures the visible window frame on each layout pass to decide whether the soft keyboard is
     * up, then forwards that state, the last focus y and the keyboard height to the
     * KeyboardLayoutListener.
     */
    private static class KeyboardOnGlobalChangeListener implements
            ViewTreeObserver.OnGlobalLayoutListener {
        Rect rect = new Rect();
        private View mDecorView;
        private int mFocusY;
        KeyboardLayoutListener mKeyboardChangeListener;
        /**
         * Captured once, when the listener is built.
         */
        int mScreenHeight = XHScreenUtil.getScreenHeight();

        KeyboardOnGlobalChangeListener(@NonNull View decorView) {
            mDecorView = decorView;
        }

        @Override
        public void onGlobalLayout() {
            mDecorView.getWindowVisibleDisplayFrame(rect);
            // The gap between screen height and the bottom of the visible frame counts as a shown
            // keyboard when it exceeds a fifth of the screen: with a 1920 pixel screen and a
            // bottom of 1200, the gap is 720, which is above 384, so the keyboard is taken as
            // shown.
            int keyboardHeight = mScreenHeight - rect.bottom;
            boolean isShown =
                    Math.abs(keyboardHeight) > (mScreenHeight / 5);
            if (mKeyboardChangeListener != null) {
                mKeyboardChangeListener.onKeyboardStateChanged(isShown, mFocusY,
                        keyboardHeight);
            }
        }

        void setFocusY(int focusY) {
            this.mFocusY = focusY;
        }

        void setKeyboardLayoutListener(KeyboardLayoutListener listener) {
            this.mKeyboardChangeListener = listener;
        }
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isKeyboardShown, int focusYHeight,
                                    int keyboardHeight);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting CursorDrawable instances lets a cursor drawable whose callback is this view
        // invalidate it.
        if (who instanceof CursorDrawable) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Editable views always report true so the IME treats them as text editors; ellipsis views
        // defer to TextView.
        return !mIsEllipsis || super.onCheckIsTextEditor();
    }

    /**
     * Redraw and the change callback happen only when the focused span reports that it took the
     * text.
     */
    private void addString(String text) {
        if (mFocusInputSpan != null && mFocusInputSpan.commitText(this, text)) {
            invalidate();
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onTextChanged(mFocusInputSpan);
            }
        }
    }

    /**
     * Same flow as addString, for text the IME is still composing.
     */
    private void setComposingText(String text) {
        if (mFocusInputSpan != null && mFocusInputSpan.setComposingText(this, text)) {
            invalidate();
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onTextChanged(mFocusInputSpan);
            }
        }
    }

    /**
     * Redraws but does not notify OnTextChangeListener.
     */
    private void finishComposingText() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan.finishComposingText();
            invalidate();
        }
    }

    /**
     * The listener is notified after every call, without checking whether the span removed
     * anything.
     */
    private void delChar() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan.delChar();
            invalidate();
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onTextChanged(mFocusInputSpan);
            }
        }
    }

    private void forwardDelChar() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan.forwardDelChar();
            invalidate();
            if (mOnTextChangeListener != null) {
                mOnTextChangeListener.onTextChanged(mFocusInputSpan);
            }
        }
    }

    /**
     * Ellipsis views return the stock connection. Editable views get a Done action, a text input
     * type and the types from the focused span, and then a CustomInputConnection that sends all
     * editing to that span.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        //如果是非编辑状态
        if (mIsEllipsis) {
            return super.onCreateInputConnection(outAttrs);
        }
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;

        // Samsung API 23 gets input type 0 (TYPE_NULL); other devices get the plain text class,
        // which InputMethodUtils may refine below.
        if (IS_SAMSUNG_M) {
            outAttrs.inputType = 0;
        } else {
            outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
        }

        // Without a focused span only the defaults above apply, and a warning is logged.
        if (mFocusInputSpan != null) {
            InputMethodUtils.initXHInputMethodConfig(outAttrs, mXHInputType,
                    mFocusInputSpan.getContentType(), mFocusInputSpan.getKeyboardType(),
                    QTConfiguration.isSuggestionEnable());
        } else {
            QTLogUtils.w(TAG, "mFocusInputSpan == NULL");
        }

        return new CustomInputConnection(this, true);
    }

    /**
     * Cursor moves redraw through the postInvalidate that sendKeyEvent issues after every key-up.
     */
    private void dpadLeft() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan.dpadLeft();
        }
    }

    private void dpadRight() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan.dpadRight();
        }
    }

    /**
     * Turns IME callbacks into calls on the view's private edit methods; every override returns
     * true, so the IME treats each call as handled.
     */
    private static class CustomInputConnection extends BaseInputConnection {

        private XHTextEditView mXHTextEditView;

        CustomInputConnection(XHTextEditView xhTextEditView, boolean fullEditor) {
            super(xhTextEditView, fullEditor);
            mXHTextEditView = xhTextEditView;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Empty commits are acknowledged but not passed on, so spans never receive an empty
            // committed string.
            if (TextUtils.isEmpty(text)) {
                return true;
            }

            if(QTUtils.IS_DEBUG){
                QTLogUtils.i(TAG, "text = [" + text + "], newCursorPosition = [" +
                        newCursorPosition + "]");
            }
            // super runs first, then the focused span gets the same text as a String.
            super.commitText(text, newCursorPosition);
            if (mXHTextEditView != null) {
                mXHTextEditView.addString(text.toString());
            }
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(QTUtils.IS_DEBUG){
                QTLogUtils.i(TAG, "event = [" + event + "]");
            }
            // Only key-up events act, so each press is handled once and key-down events are
            // swallowed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mXHTextEditView == null) {
                    return true;
                }
                int keyCode = event.getKeyCode();
                // Digit keys become their digit string, e.g. KEYCODE_7 minus KEYCODE_0 gives "7";
                // no other printable key inserts text.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    mXHTextEditView.addString(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        mXHTextEditView.delChar();
                        break;
                    case KeyEvent.KEYCODE_FORWARD_DEL:
                        mXHTextEditView.forwardDelChar();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mXHTextEditView.dpadLeft();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mXHTextEditView.dpadRight();
                        break;
                    default:
                        break;
                }
                // Runs after every key-up, even for keys that changed nothing.
                mXHTextEditView.postInvalidate();
            }
            return true;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if(QTUtils.IS_DEBUG){
                QTLogUtils.i(TAG, "text = [" + text + "], newCursorPosition = [" +
                        newCursorPosition + "]");
            }
            // Unlike commitText, empty composing text is not filtered, so the span also receives
            // empty strings.
            super.setComposingText(text, newCursorPosition);
            if (mXHTextEditView != null) {
                mXHTextEditView.setComposingText(text.toString());
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if(QTUtils.IS_DEBUG){
                QTLogUtils.i(TAG, "beforeLength = [" + beforeLength + "], afterLength = [" +
                    afterLength + "]");
            }
            // A single backspace becomes a DEL down and up pair, and only the up event deletes
            // through sendKeyEvent; any other length goes to BaseInputConnection and never reaches
            // the span.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean finishComposingText() {
            if(QTUtils.IS_DEBUG){
                QTLogUtils.i(TAG, "finishComposingText()");
            }
            super.finishComposingText();
            if (mXHTextEditView != null) {
                mXHTextEditView.finishComposingText();
            }
            return true;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the start and end of the selection differ, a touch down sets the text to null and
        // back to the same CharSequence before normal dispatch; the event is still passed on
        // afterwards.
        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();
        if(startSelection!=endSelection){
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                QTLogUtils.w(TAG, "startSelection = [" + startSelection + "], " +
                        "endSelection = [" + endSelection + "]");
                CharSequence charSequence = getText();
                setText(null);
                setText(charSequence);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the layout listener and nulls the field, so after reattaching, the next setFocus
        // builds a fresh one.
        if(mKeyboardChangeListener!=null){
            getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mKeyboardChangeListener);
            mKeyboardChangeListener = null;
        }

    }

    /**
     * Called after commits, composing text and deletions reach the focused span; finishing
     * composition and cursor moves do not trigger it.
     */
    public interface OnTextChangeListener {
        void onTextChanged(InputSpanListener span);
    }
}
