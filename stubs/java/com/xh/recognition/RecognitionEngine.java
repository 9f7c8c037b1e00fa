/*
 * Stand-in for com.xh.recognition.RecognitionEngine, the maker's handwriting score recognition
 * engine, which is not available here. The engine is never activated: it makes no editor, so
 * QTConfiguration.init reports ERROR_ACTIVATE_RECOGNITION_ENGINE and score style stays off.
 */
package com.xh.recognition;

import android.content.Context;

public class RecognitionEngine {

    public static RecognitionEngine authEngine(Context context) {
        return new RecognitionEngine();
    }

    /** @return null: activation fails without the engine's licence. */
    public RecognitionEditor createEditor(Context context) {
        return null;
    }
}
