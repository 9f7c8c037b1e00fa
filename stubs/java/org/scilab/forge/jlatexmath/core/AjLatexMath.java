/*
 * Stand-in for org.scilab.forge.jlatexmath.core.AjLatexMath, the entry of the Android port of
 * jlatexmath, which is not served. This stand-in renders no TeX: it keeps the paint the formulas
 * are drawn with (see TeXIcon).
 */
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.graphics.Paint;

public class AjLatexMath {

    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The real port loads its fonts here; nothing to load for this stand-in. */
    public static void init(Context context) {
    }

    /** The paint every formula is drawn with; callers set its colour and typeface. */
    public static Paint getPaint() {
        return sPaint;
    }
}
