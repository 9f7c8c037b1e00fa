/*
 * A tool bar of eraser, geometry and pen image buttons that turns taps and popup choices into a
 * draw type plus a paint-or-eraser flag. It pushes that pair to an attached QTQuestionView, an
 * attached HandWritingView and any registered listeners. Every draw-type change ends in
 * dispatchDrawTypeChangeListener, which skips repeats and records the last pair for the getters.
 * defaultDrawType and defaultIsEraser hold the state that onReset returns to after a geometry
 * shape is saved or cancelled. Font-size choices skip all of this and go only to the single
 * font-size listener.
 */
package com.xh.common.widget.paint;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.aqckunc.R;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.constants.QTConstants;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own popup item listener and geometry save/cancel listener, so the popups and the
 * drawing views all call back into this one object.
 */
public class PaintsView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, PaintsPopupWindow.OnItemClickListener, HandWritingView.IGeometryViewListener {
    /**
     * 0 matches the paint value handed to OnDrawTypeChangeListener, where the eraser is 1.
     */
    public static final int DEFAULT_PAINT_OR_ERASER = 0;
    public static final DrawType DEFAULT_DRAW_TYPE = DrawType.CURVE;

    private ImageView ivEraser;
    private ImageView ivGeometry;
    private ImageView ivPen;

    /**
     * Set true by the eraser button and false by every drawing item and by onResetDefault; onReset
     * uses it to pick which button to reselect.
     */
    private boolean defaultIsEraser = false;
    /**
     * Holds the last pen-type choice (CURVE to ARROW) or CURVE after onResetDefault; geometry
     * shapes leave it alone, so onReset falls back to it once a shape is done.
     */
    private DrawType defaultDrawType = DEFAULT_DRAW_TYPE;

    @Nullable
    private QTQuestionView qtView;
    @Nullable
    private HandWritingView handWritingView;

    /**
     * Each popup is built on first show, reused after that, and anchored to its own button.
     */
    private PaintsPopupWindow pwPaint;
    private PaintsPopupWindow pwTools;
    private PaintsPopupWindow pwFont;

    @Nullable
    private Set<OnDrawTypeChangeListener> mOnDrawTypeChangeListenerSet;

    /**
     * Last pair actually dispatched; both stay null until the first dispatch, because init only
     * highlights the pen and notifies no one.
     */
    @Nullable
    private Boolean lastIsEraser = null;
    @Nullable
    private DrawType lastDrawType = null;

    public PaintsView(Context context) {
        this(context, null);
    }

    public PaintsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated unattached and added by hand after removeAllViews, so the view holds
     * exactly one copy of it.
     */
    private void init() {
        removeAllViews();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_paints_view, this, false);
        addView(rootView);

        ivEraser = (ImageView) rootView.findViewById(R.id.iv_pv_eraser);
        ivGeometry = (ImageView) rootView.findViewById(R.id.iv_pv_geometry);
        ivPen = (ImageView) rootView.findViewById(R.id.iv_pv_pen);

        ivEraser.setOnClickListener(this);
        ivGeometry.setOnClickListener(this);
        ivPen.setOnClickListener(this);
        ivPen.setOnLongClickListener(this);
        rootView.findViewById(R.id.iv_pv_pen).setOnClickListener(this);
        // Only the highlight changes here; with no dispatch, the getters return null until the
        // first real choice.
        selectPen();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_pv_eraser) {

            // The eraser keeps the current defaultDrawType and only flips the flag, so a later
            // onReset restores eraser mode with that same type.
            selectEraser();
            DrawType drawType = defaultDrawType;
            boolean isEraser = (defaultIsEraser = true);
            dispatchDrawTypeChangeListener(drawType, isEraser, null);

        } else if (id == R.id.iv_pv_geometry) {

            // A second tap on the already selected geometry button ends the shape as if saved;
            // otherwise the shape popup opens.
            if (ivGeometry.isSelected()) {
                onReset(true);
            } else {
                showPopTools();
            }

        } else if (id == R.id.iv_pv_pen) {

            // A pen tap opens the pen popup; the actual change comes back later through
            // onItemClick.
            showPopPaint();

        } else if (id == R.id.iv_pv_pen) {

            if (ivPen.isSelected()) {
                showPopPaint();
            } else {
                selectPen();
                DrawType drawType = defaultDrawType;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_pv_pen) {
            showPopPaint();
        }
        return false;
    }

    private void showPopPaint() {
        // Does nothing if the buttons have not been found yet. Otherwise it shows the popup under
        // the pen button unless it is already visible.
        if (ivPen == null) {
            return;
        }
        if (pwPaint == null) {
            pwPaint = new PaintsPopupWindow(ivPen.getContext(), 0);
            pwPaint.setOnItemClickListener(this);
        }
        if (pwPaint.isShowing()) {
            return;
        }
        pwPaint.show(ivPen);
    }

    private void showPopTools() {
        if (ivGeometry == null) {
            return;
        }
        // Same lazy create-then-show pattern as showPopPaint, anchored to the geometry button.
        if (pwTools == null) {
            pwTools = new PaintsPopupWindow(ivGeometry.getContext(), 1);
            pwTools.setOnItemClickListener(this);
        }
        if (pwTools.isShowing()) {
            return;
        }
        pwTools.show(ivGeometry);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onCancelGeometry(HandWritingView handWritingView) {
        // Cancel and save both fall back to the pen or eraser state held in the defaults; only the
        // doSave value handed to listeners differs.
        onReset(false);
    }

    @Override
    public void onSaveGeometry(HandWritingView handWritingView) {
        onReset(true);
    }

    @Override
    public void onItemClick(@NonNull ToolsType toolsType) {
        // Pen types store their DrawType in defaultDrawType and select the pen, while shapes only
        // select the geometry button and dispatch. Every drawing item clears defaultIsEraser.
        // Example: with LINE active, picking RECTANGLE and then saving calls onReset(true), which
        // reselects the pen and dispatches LINE with doSave true.
        switch (toolsType) {
            case CURVE: {
                selectPen();
                DrawType drawType = (defaultDrawType = DrawType.CURVE);
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case LINE: {
                selectPen();
                DrawType drawType = (defaultDrawType = DrawType.LINE);
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case DASH: {
                selectPen();
                DrawType drawType = (defaultDrawType = DrawType.DASH);
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case DASH_LINE: {
                selectPen();
                DrawType drawType = (defaultDrawType = DrawType.DASHLINE);
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case ARROW: {
                selectPen();
                DrawType drawType = (defaultDrawType = DrawType.ARROW);
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case NUMBER_AXIS: {
                selectGeometry();
                DrawType drawType = DrawType.NUMBER_AXIS;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case COORDINATE: {
                selectGeometry();
                DrawType drawType = DrawType.COORDINATE;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case RECTANGLE: {
                selectGeometry();
                DrawType drawType = DrawType.RECTANGLE;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case TRIANGLE: {
                selectGeometry();
                DrawType drawType = DrawType.TRIANGLE;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case OVAL: {
                selectGeometry();
                DrawType drawType = DrawType.OVAL;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case TRAPEZIUM: {
                selectGeometry();
                DrawType drawType = DrawType.TRAPEZIUM;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case RIGHT_CIRCLE: {
                selectGeometry();
                DrawType drawType = DrawType.CIRCLE;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case DOT_CIRCLE: {
                selectGeometry();
                DrawType drawType = DrawType.CIRCLE_INCLUSIVE_CENTER;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }
            case ARC: {
                selectGeometry();
                DrawType drawType = DrawType.ARC;
                boolean isEraser = (defaultIsEraser = false);
                dispatchDrawTypeChangeListener(drawType, isEraser, null);
                break;
            }

            // Size items send a font size and image scale pair from the constants below and change
            // neither the buttons nor the draw state.
            case BIG:
                dispatchFontSizeChangeListener(FONT_LARGE, IMAGE_LARGE);
                break;

            case GREAT:
                dispatchFontSizeChangeListener(FONT_LARGE1, IMAGE_LARGE1);
                break;

            case SUPER_BIG:
                dispatchFontSizeChangeListener(FONT_LARGE2, IMAGE_LARGE2);
                break;

            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------

    public void setQTView(@Nullable QTQuestionView qtView) {
        // Registers this view for geometry save/cancel callbacks without pushing the current
        // state, so the new view first hears of it on the next dispatch that is not a repeat.
        this.qtView = qtView;
        if (qtView != null) {
            qtView.setGeometryViewListener(this);
        }
    }

    public void setHandWritingView(@Nullable HandWritingView handWritingView) {
        // Same wiring as setQTView, for the handwriting view.
        this.handWritingView = handWritingView;
        if (handWritingView != null) {
            handWritingView.setGeometryViewListener(this);
        }
    }

    //----------------------------------------------------------------------------------------------
    @Nullable
    public DrawType getCurrentDrawType() {
        // Null until the first dispatch.
        return lastDrawType;
    }

    @Nullable
    public Boolean currentIsEraser() {
        return lastIsEraser;
    }

    public void onReset(@Nullable Boolean save) {
        // Reselects whichever of pen or eraser the defaults name and re-sends defaultDrawType,
        // passing save through to listeners untouched. If that pair equals the last dispatch,
        // nothing is sent, save included.
        if (defaultIsEraser) {
            selectEraser();
        } else {
            selectPen();
        }
        DrawType drawType = defaultDrawType;
        boolean isEraser = defaultIsEraser;
        dispatchDrawTypeChangeListener(drawType, isEraser, save);
    }

    public void onResetDefault() {
        // Unlike onReset, this also overwrites the remembered pen type with CURVE and leaves
        // eraser mode.
        selectPen();
        DrawType drawType = (defaultDrawType = PaintsView.DEFAULT_DRAW_TYPE);
        boolean isEraser = (defaultIsEraser = false);
        dispatchDrawTypeChangeListener(drawType, isEraser, null);
    }

    //----------------------------------------------------------------------------------------------
    private void selectPen() {
        // The three select methods keep exactly one button selected; onClick reads ivGeometry's
        // flag to choose between ending a shape and opening its popup.
        ivEraser.setSelected(false);
        ivGeometry.setSelected(false);
        ivPen.setSelected(true);
    }

    private void selectEraser() {
        ivEraser.setSelected(true);
        ivGeometry.setSelected(false);
        ivPen.setSelected(false);
    }

    private void selectGeometry() {
        ivEraser.setSelected(false);
        ivGeometry.setSelected(true);
        ivPen.setSelected(false);
    }

    private void dispatchDrawTypeChangeListener(@NonNull DrawType drawType, boolean isEraser, @Nullable Boolean doSave) {
        // Drops a call that repeats the last type and eraser flag whatever doSave is; the null
        // check lets the very first call through. Example: dispatching LINE with the pen while
        // LINE with the pen is current sends nothing.
        if (drawType == lastDrawType && lastIsEraser != null && (isEraser == lastIsEraser)) {
            return;
        }
        lastDrawType = drawType;
        lastIsEraser = isEraser;

        if (qtView != null) {
            // The question view gets both the mode and the type, even in eraser mode.
            qtView.setPaintOrEraser(isEraser ? QTConstants.PaintOrEraser.ERASER : QTConstants.PaintOrEraser.PAINT);
            qtView.setDrawType(drawType);
        }
        if (handWritingView != null) {
            // The handwriting view gets a type only when writing; in eraser mode it is switched to
            // rubber and keeps its previous type.
            if (isEraser) {
                handWritingView.setToRubber();
            } else {
                handWritingView.setToWriting();
                handWritingView.setDrawType(drawType);
            }
        }
        if (mOnDrawTypeChangeListenerSet != null && mOnDrawTypeChangeListenerSet.size() > 0) {
            for (OnDrawTypeChangeListener li : mOnDrawTypeChangeListenerSet) {
                // Listeners get 1 for eraser and 0 for paint; HashSet iteration order is
                // unspecified, so listeners can't rely on the order they are called in.
                li.onDrawTypeChange(isEraser ? 1 : 0, drawType, doSave);
            }
        }
    }

    /**
     * doSave is true after a saved shape, false after a cancelled one, and null for button taps,
     * item choices and onResetDefault.
     */
    public interface OnDrawTypeChangeListener {
        void onDrawTypeChange(int paintOrEraser, @NonNull DrawType drawType, @Nullable Boolean doSave);
    }

    public void addOnDrawTypeChangeListener(@Nullable OnDrawTypeChangeListener li) {
        // Null is ignored, and the HashSet stores a listener added twice only once, so it still
        // gets one call per change.
        if (li == null) {
            return;
        }
        if (mOnDrawTypeChangeListenerSet == null) {
            mOnDrawTypeChangeListenerSet = new HashSet<>();
        }
        mOnDrawTypeChangeListenerSet.add(li);
    }

    //----------------------------------------------------------------------------------------------

    private void dispatchFontSizeChangeListener(int size, float imageLarge) {
        // There is a single font-size listener: setting a new one replaces the old one, and null
        // silences it.
        if (onFontSizeChangeListener != null) {
            onFontSizeChangeListener.onFontSizeChange(size, imageLarge);
        }
    }

    private OnFontSizeChangeListener onFontSizeChangeListener;

    public interface OnFontSizeChangeListener {
        void onFontSizeChange(int size,float imageLarge);
    }

    public void setOnFontSizeChangeListener(OnFontSizeChangeListener onFontSizeChangeListener) {
        this.onFontSizeChangeListener = onFontSizeChangeListener;
    }

    //----------------------------------------------------------------------------------------------
    public static final int FONT_LARGE = 32;//（大）
    public static final int FONT_LARGE1 = 42;//（很大）
    public static final int FONT_LARGE2 = 52;//（超级大）
    /**
     * Each image scale pairs with the font size of the same suffix, and onItemClick always sends
     * the two together.
     */
    public static final float IMAGE_LARGE = 1.1f;//（大）
    public static final float IMAGE_LARGE1 = 1.8f;//（很大）
    public static final float IMAGE_LARGE2 = 2.5f;//（超级大）
    /**
     * The defaults are the smallest pair, 32 with 1.1, the same values the BIG item sends.
     */
    public static final int DEFAULT_FONT_LARGE  = FONT_LARGE;
    public static final float DEFAULT_IMAGE_LARGE  = IMAGE_LARGE;

}
