/*
 * Loads the Chalkboard.ttc asset typeface once and shares it through a single lazily created
 * instance. The font is read through QTConfiguration.sContext, so QTConfiguration.init must run
 * before the first getInstance call.
 */
package com.xh.questiontype;

import android.graphics.Typeface;

public class CorrectScoreTypeFaceManager {

    private static CorrectScoreTypeFaceManager sInstance;

    private Typeface mTypeface;

    private CorrectScoreTypeFaceManager() {
        mTypeface = Typeface.createFromAsset(QTConfiguration.sContext.getAssets(), "Chalkboard.ttc");
    }

    public static CorrectScoreTypeFaceManager getInstance() {
        if (sInstance == null) {
            synchronized (CorrectScoreTypeFaceManager.class) {
                if (sInstance == null) {
                    sInstance = new CorrectScoreTypeFaceManager();
                }
            }
        }

        return sInstance;
    }

    public Typeface getTypeFace() {
        return mTypeface;
    }

}
