/*
 * Stand-in for com.xh.recognition.RecognitionEditor, the handwriting score recognition editor of
 * the maker's recognition library, which is not available here. Only the type is needed so far:
 * QTQuestion.setScoreStyle checks whether an editor was set. No engine creates one, so score style
 * stays off.
 */
package com.xh.recognition;

public class RecognitionEditor {
}
