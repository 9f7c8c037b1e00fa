/*
 * Stand-in for org.scilab.forge.jlatexmath.core.TeXIcon of the Android jlatexmath port (not
 * served): the formula's source text drawn in one line with AjLatexMath's paint at the pixel size
 * asked for, inside its insets.
 */
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TeXIcon {

    private final String mText;
    private final float mPixelSize;
    private Insets mInsets = new Insets(0, 0, 0, 0);

    TeXIcon(String text, float pixelSize) {
        mText = text;
        mPixelSize = pixelSize;
    }

    public void setInsets(Insets insets) {
        mInsets = insets;
    }

    private Paint getPaint() {
        Paint paint = AjLatexMath.getPaint();
        paint.setTextSize(mPixelSize);
        return paint;
    }

    public int getIconWidth() {
        return (int) Math.ceil(getPaint().measureText(mText)) + mInsets.left + mInsets.right;
    }

    public int getIconHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + mInsets.top + mInsets.bottom;
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        Paint paint = getPaint();
        canvas.drawText(mText, x + mInsets.left, y + mInsets.top - paint.getFontMetrics().ascent, paint);
    }

    /** Style, width and line spacing only matter to real TeX layout; the pixel size is kept. */
    public static class TeXIconBuilder {
        private final String mText;
        private float mPixelSize;

        protected TeXIconBuilder(String text) {
            mText = text;
        }

        public TeXIconBuilder setStyle(int style) {
            return this;
        }

        public TeXIconBuilder setPixelSize(float pixelSize) {
            mPixelSize = pixelSize;
            return this;
        }

        public TeXIconBuilder setWidth(int unit, float width, int align) {
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int unit, float spacing) {
            return this;
        }

        public TeXIcon build() {
            return new TeXIcon(mText, mPixelSize);
        }
    }
}
