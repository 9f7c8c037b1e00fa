package com.xh.questiontype.utils;

import com.xh.recognition.RecognitionEditor;

/**
 * Holds the handwriting score recognition editor that QTConfiguration creates when it activates
 * the recognition engine. Null until then, and score style cannot be turned on without it.
 */
public class RecognitionUtils {

    private static RecognitionEditor sRecognitionEditor;

    public static RecognitionEditor getRecognitionEditor() {
        return sRecognitionEditor;
    }

    public static void setRecognitionEditor(RecognitionEditor recognitionEditor) {
        sRecognitionEditor = recognitionEditor;
    }
}
