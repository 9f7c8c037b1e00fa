/*
 * checked holds the state and fraction holds how much of the fill is drawn; setChecked(checked,
 * animate) is the only place either changes, and onDraw reads both. A later call to
 * setOnClickListener from outside would replace the constructor's listener and with it the toggle.
 */
package com.xh.common.widget.box;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.xh.aqckunc.R;

/**
 * A round check box. A tap toggles it (the fill grows in) and then tells OnClick the new state;
 * setChecked changes the state without telling, with the animation only through
 * setChecked(checked, true).
 */
public class SmoothCheckBox extends View implements Checkable {
    /**
     * Length of one full grow or shrink of the fill.
     */
    private static final long ANIMATION_MS = 200;

    public interface OnClick {
        void click(boolean isCheck);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw rather than allocated inside onDraw.
     */
    private final Path tick = new Path();
    private boolean checked;
    /** How far the checked fill has grown, 0 to 1. */
    private float fraction;
    private ValueAnimator animator;
    private OnClick onClick;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFBBBBBB);
        fillPaint.setColor(getResources().getColor(R.color.color_59d1a3));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(0xFFFFFFFF);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips at once, so click receives the new value while the fill is still
                // animating.
                setChecked(!checked, true);
                if (onClick != null) {
                    onClick.click(checked);
                }
            }
        });
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // A running animation is cancelled so two animators do not both write fraction; the new
        // one starts from the current fraction, so unchecking at 0.4 animates 0.4 to 0.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Without animation the fill jumps straight to empty or full.
            fraction = target;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        // Toggles without animation and without telling OnClick.
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A default of 24dp, e.g. 72 px at density 3, which resolveSize shrinks to fit an exact or
        // at-most size.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the view; for 72 px at density 3
        // the radius is 36 - 6 = 30.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (fraction > 0) {
            canvas.drawCircle(cx, cy, radius * fraction, fillPaint);
        }
        // The tick appears only once the fill is full and checked; on unchecking checked is
        // already false, so it vanishes before the fill shrinks.
        if (checked && fraction >= 1f) {
            tick.reset();
            // Tick points are fractions of the radius, so the tick scales with the view.
            tick.moveTo(cx - radius * 0.5f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(tick, tickPaint);
        }
    }
}
