/*
 * Stand-in for com.zhitongyunle.xh_handwriting.HandWritingView of the handwriting SDK, which is not
 * available here. It records the strokes a pen (a stylus) writes on it, erases them in rubber mode or
 * with the pen's eraser end, lets finger touches through to the views below, draws the strokes,
 * and gives them out (getStrokes) and takes them back (restoreToImage) as text:
 *
 *   strokes := stroke (";" stroke)*
 *   stroke  := ARGB colour in hex "," pen width "," DrawType name ":" x "," y (" " x "," y)*
 *
 * Coordinates are pixels of the view, rounded to a tenth. A CURVE keeps every point written; the
 * other draw types keep the pen-down and pen-up points of their shape. A shape stays editable
 * (isGeometryEditable) until saveGeometryView commits it to the strokes.
 */
package com.zhitongyunle.xh_handwriting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HandWritingView extends View {

    /**
     * Told when an editable shape is dropped (clear) or committed (saveGeometryView).
     */
    public interface IGeometryViewListener {
        void onCancelGeometry(HandWritingView handWritingView);

        void onSaveGeometry(HandWritingView handWritingView);
    }

    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * The curve being written, until the pen is lifted.
     */
    private Stroke mCurrent;
    /**
     * The shape still being edited, until saveGeometryView.
     */
    private Stroke mGeometry;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPenWidth;
    private final float mEraserRadius;
    private boolean mOpen = true;
    private boolean mCanDraw = true;
    private boolean mRubber;
    private DrawType mDrawType = DrawType.CURVE;
    private IGeometryViewListener mGeometryViewListener;
    private int mPenColor = Color.BLACK;
    private int mGeometryPaintColor = Color.BLACK;
    private float mPaintSizeThreshold;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mPenWidth = 2 * density;
        mEraserRadius = 12 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The strokes written so far, "" when there are none. A shape still being edited is not among
     * them until it is saved.
     */
    public String getStrokes() {
        return Stroke.format(mStrokes);
    }

    /**
     * Replaces the strokes with the given ones (null or "" clears the view); they can be edited on.
     */
    public void restoreToImage(String strokes) {
        mStrokes.clear();
        mCurrent = null;
        mGeometry = null;
        mStrokes.addAll(Stroke.parse(strokes));
        invalidate();
    }

    public void clear() {
        boolean hadGeometry = mGeometry != null;
        mStrokes.clear();
        mCurrent = null;
        mGeometry = null;
        invalidate();
        if (hadGeometry && mGeometryViewListener != null) {
            mGeometryViewListener.onCancelGeometry(this);
        }
    }

    /**
     * Read-only: the pen writes nothing until openHandWrite.
     */
    public void closeHandWrite() {
        mOpen = false;
        mCurrent = null;
    }

    public void openHandWrite() {
        mOpen = true;
    }

    /**
     * Whether the pen writes now: the view is open and drawing is not held back by setCanDraw.
     */
    public boolean getCanDraw() {
        return mOpen && mCanDraw;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public void setToWriting() {
        mRubber = false;
    }

    public void setToRubber() {
        mRubber = true;
    }

    public boolean isRubber() {
        return mRubber;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    public void setDrawType(DrawType drawType) {
        mDrawType = drawType == null ? DrawType.CURVE : drawType;
    }

    public boolean isGeometryEditable() {
        return mGeometry != null;
    }

    /**
     * Commits the shape being edited to the strokes and tells the listener.
     */
    public void saveGeometryView() {
        if (mGeometry == null) {
            return;
        }
        mStrokes.add(mGeometry);
        mGeometry = null;
        invalidate();
        if (mGeometryViewListener != null) {
            mGeometryViewListener.onSaveGeometry(this);
        }
    }

    public IGeometryViewListener getGeometryViewListener() {
        return mGeometryViewListener;
    }

    public void setGeometryViewListener(IGeometryViewListener geometryViewListener) {
        mGeometryViewListener = geometryViewListener;
    }

    public void setPenColor(int argb) {
        mPenColor = argb;
    }

    public void setGeometryPaintColor(int argb) {
        mGeometryPaintColor = argb;
    }

    /**
     * The least pen width in pixels.
     */
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        mPaintSizeThreshold = paintSizeThreshold;
    }

    /**
     * The height of the writing area: the laid-out height, else the height asked by the layout
     * params, else the minimum height.
     */
    public int getmHeight() {
        if (getHeight() > 0) {
            return getHeight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height > 0) {
            return params.height;
        }
        return getMinimumHeight();
    }

    /**
     * The strokes drawn on a transparent bitmap of the view's size; a view never laid out takes the
     * size the strokes and its minimum size need.
     */
    public Bitmap getBitmap() {
        int width = getWidth() > 0 ? getWidth() : Math.max(getMinimumWidth(), Stroke.right(mStrokes));
        int height = getHeight() > 0 ? getHeight() : Math.max(getMinimumHeight(), Stroke.bottom(mStrokes));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The writing area is as big as its owner makes it (layout params, minimum size); strokes
     * beyond it are cut off, not grown into.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : mStrokes) {
            stroke.draw(canvas, mPaint);
        }
        if (mCurrent != null) {
            mCurrent.draw(canvas, mPaint);
        }
        if (mGeometry != null) {
            mGeometry.draw(canvas, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int toolType = event.getToolType(0);
        // Only the pen writes; a finger goes through to the views below (the stem's blanks, lists).
        if (!getCanDraw() || (toolType != MotionEvent.TOOL_TYPE_STYLUS && toolType != MotionEvent.TOOL_TYPE_ERASER)) {
            return false;
        }
        boolean rubber = mRubber || toolType == MotionEvent.TOOL_TYPE_ERASER;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // A scrolling parent must not take the pen's moves.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (rubber) {
                    erase(event.getX(), event.getY());
                } else if (mDrawType == DrawType.CURVE) {
                    mCurrent = new Stroke(mPenColor, penWidth(), DrawType.CURVE);
                    mCurrent.add(event.getX(), event.getY());
                } else {
                    // A new shape commits the one still being edited.
                    saveGeometryView();
                    mGeometry = new Stroke(mGeometryPaintColor, penWidth(), mDrawType);
                    mGeometry.add(event.getX(), event.getY());
                    mGeometry.add(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(rubber, event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(rubber, event.getX(), event.getY());
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mCurrent != null) {
                        mStrokes.add(mCurrent);
                        mCurrent = null;
                    }
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(boolean rubber, float x, float y) {
        if (rubber) {
            erase(x, y);
        } else if (mCurrent != null) {
            mCurrent.add(x, y);
        } else if (mGeometry != null) {
            mGeometry.setLast(x, y);
        }
    }

    private float penWidth() {
        return Math.max(mPenWidth, mPaintSizeThreshold);
    }

    private void erase(float x, float y) {
        for (int i = mStrokes.size() - 1; i >= 0; i--) {
            if (mStrokes.get(i).isNear(x, y, mEraserRadius)) {
                mStrokes.remove(i);
            }
        }
    }

    /**
     * One stroke: its colour, pen width, draw type and points.
     */
    static class Stroke {
        private final int color;
        private final float width;
        private final DrawType type;
        private final List<float[]> points = new ArrayList<>();

        Stroke(int color, float width, DrawType type) {
            this.color = color;
            this.width = round(width);
            this.type = type;
        }

        void add(float x, float y) {
            points.add(new float[]{round(x), round(y)});
        }

        void setLast(float x, float y) {
            points.set(points.size() - 1, new float[]{round(x), round(y)});
        }

        boolean isNear(float x, float y, float radius) {
            float[] previous = null;
            for (float[] point : points) {
                float[] start = previous == null ? point : previous;
                if (distanceToSegment(x, y, start, point) <= radius + width / 2) {
                    return true;
                }
                previous = point;
            }
            return false;
        }

        private static float distanceToSegment(float x, float y, float[] a, float[] b) {
            float dx = b[0] - a[0];
            float dy = b[1] - a[1];
            float lengthSquared = dx * dx + dy * dy;
            float t = lengthSquared == 0 ? 0 : ((x - a[0]) * dx + (y - a[1]) * dy) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            return (float) Math.hypot(x - (a[0] + t * dx), y - (a[1] + t * dy));
        }

        /**
         * The right and bottom edges the stroke reaches, pen width included.
         */
        float[] reach() {
            float right = 0;
            float bottom = 0;
            for (float[] point : points) {
                right = Math.max(right, point[0]);
                bottom = Math.max(bottom, point[1]);
            }
            if ((type == DrawType.CIRCLE || type == DrawType.CIRCLE_INCLUSIVE_CENTER) && points.size() > 1) {
                float[] center = points.get(0);
                float radius = radius();
                right = Math.max(right, center[0] + radius);
                bottom = Math.max(bottom, center[1] + radius);
            }
            return new float[]{right + width / 2, bottom + width / 2};
        }

        private float radius() {
            float[] center = points.get(0);
            float[] end = points.get(points.size() - 1);
            return (float) Math.hypot(end[0] - center[0], end[1] - center[1]);
        }

        void draw(Canvas canvas, Paint paint) {
            if (points.isEmpty()) {
                return;
            }
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setPathEffect(type == DrawType.DASH || type == DrawType.DASHLINE
                    ? new DashPathEffect(new float[]{4 * width, 3 * width}, 0) : null);
            float[] start = points.get(0);
            float[] end = points.get(points.size() - 1);
            if (type == DrawType.CURVE && points.size() == 1) {
                canvas.drawPoint(start[0], start[1], paint);
                return;
            }
            canvas.drawPath(path(start, end), paint);
            if (type == DrawType.CIRCLE_INCLUSIVE_CENTER) {
                canvas.drawPoint(start[0], start[1], paint);
            }
        }

        private Path path(float[] start, float[] end) {
            Path path = new Path();
            RectF rect = new RectF(Math.min(start[0], end[0]), Math.min(start[1], end[1]),
                    Math.max(start[0], end[0]), Math.max(start[1], end[1]));
            switch (type) {
                case CURVE:
                    path.moveTo(start[0], start[1]);
                    for (float[] point : points) {
                        path.lineTo(point[0], point[1]);
                    }
                    break;
                case ARROW:
                    line(path, start[0], start[1], end[0], end[1]);
                    arrowHead(path, start[0], start[1], end[0], end[1]);
                    break;
                case NUMBER_AXIS:
                    line(path, rect.left, start[1], rect.right, start[1]);
                    arrowHead(path, rect.left, start[1], rect.right, start[1]);
                    for (float x = rect.left + 8 * width; x < rect.right - 8 * width; x += 8 * width) {
                        line(path, x, start[1] - 2 * width, x, start[1]);
                    }
                    break;
                case COORDINATE:
                    line(path, rect.left, rect.centerY(), rect.right, rect.centerY());
                    arrowHead(path, rect.left, rect.centerY(), rect.right, rect.centerY());
                    line(path, rect.centerX(), rect.bottom, rect.centerX(), rect.top);
                    arrowHead(path, rect.centerX(), rect.bottom, rect.centerX(), rect.top);
                    break;
                case RECTANGLE:
                    path.addRect(rect, Path.Direction.CW);
                    break;
                case TRIANGLE:
                    polygon(path, rect.centerX(), rect.top, rect.right, rect.bottom, rect.left, rect.bottom);
                    break;
                case TRAPEZIUM:
                    polygon(path, rect.left + rect.width() / 4, rect.top, rect.right - rect.width() / 4, rect.top,
                            rect.right, rect.bottom, rect.left, rect.bottom);
                    break;
                case OVAL:
                    path.addOval(rect, Path.Direction.CW);
                    break;
                case CIRCLE:
                case CIRCLE_INCLUSIVE_CENTER:
                    path.addCircle(start[0], start[1], radius(), Path.Direction.CW);
                    break;
                case ARC:
                    path.addArc(new RectF(rect.left, rect.top, rect.right, rect.bottom + rect.height()), 180, 180);
                    break;
                default:
                    line(path, start[0], start[1], end[0], end[1]);
                    break;
            }
            return path;
        }

        private static void line(Path path, float x0, float y0, float x1, float y1) {
            path.moveTo(x0, y0);
            path.lineTo(x1, y1);
        }

        private void arrowHead(Path path, float x0, float y0, float x1, float y1) {
            double angle = Math.atan2(y1 - y0, x1 - x0);
            float size = 5 * width;
            for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                line(path, x1, y1, x1 + (float) (size * Math.cos(angle + side)), y1 + (float) (size * Math.sin(angle + side)));
            }
        }

        private static void polygon(Path path, float... xy) {
            path.moveTo(xy[0], xy[1]);
            for (int i = 2; i < xy.length; i += 2) {
                path.lineTo(xy[i], xy[i + 1]);
            }
            path.close();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(String.format(Locale.US, "%08x", color))
                    .append(',').append(number(width)).append(',').append(type.name()).append(':');
            for (int i = 0; i < points.size(); i++) {
                if (i > 0) {
                    builder.append(' ');
                }
                builder.append(number(points.get(i)[0])).append(',').append(number(points.get(i)[1]));
            }
            return builder.toString();
        }

        static String format(List<Stroke> strokes) {
            StringBuilder builder = new StringBuilder();
            for (Stroke stroke : strokes) {
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(stroke);
            }
            return builder.toString();
        }

        /**
         * The strokes of the text; a malformed stroke is skipped.
         */
        static List<Stroke> parse(String strokes) {
            List<Stroke> list = new ArrayList<>();
            if (TextUtils.isEmpty(strokes)) {
                return list;
            }
            for (String text : strokes.split(";")) {
                try {
                    int colon = text.indexOf(':');
                    String[] head = text.substring(0, colon).trim().split(",");
                    Stroke stroke = new Stroke((int) Long.parseLong(head[0], 16), Float.parseFloat(head[1]),
                            DrawType.valueOf(head[2]));
                    for (String point : text.substring(colon + 1).trim().split(" ")) {
                        String[] xy = point.split(",");
                        stroke.add(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    }
                    list.add(stroke);
                } catch (RuntimeException e) {
                    // not a stroke of this form
                }
            }
            return list;
        }

        static int right(List<Stroke> strokes) {
            float right = 0;
            for (Stroke stroke : strokes) {
                right = Math.max(right, stroke.reach()[0]);
            }
            return (int) Math.ceil(right);
        }

        static int bottom(List<Stroke> strokes) {
            float bottom = 0;
            for (Stroke stroke : strokes) {
                bottom = Math.max(bottom, stroke.reach()[1]);
            }
            return (int) Math.ceil(bottom);
        }

        private static float round(float value) {
            return Math.round(value * 10) / 10f;
        }

        private static String number(float value) {
            return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
        }
    }
}
