/*
 * Stand-in for com.xh.recognition.RecognitionEditor, the handwriting score recognition editor of
 * the maker's recognition library, which is not available here. QTQuestion.setScoreStyle checks
 * whether an editor was set; CorrectScoreView feeds the ink of the score it is written into through
 * the editor's task queue. No engine creates one, so score style stays off.
 */
package com.xh.recognition;

public class RecognitionEditor {

    private final TaskQueue mTaskQueue = new TaskQueue();

    public TaskQueue getTaskQueue() {
        return mTaskQueue;
    }
}
