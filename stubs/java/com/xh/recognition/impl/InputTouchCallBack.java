/*
 * Stand-in for com.xh.recognition.impl.InputTouchCallBack of the maker's recognition library, which
 * is not available here: what InputTouchController tells about the ink it collected. The result
 * json of a recognition is an object with a string "label", such as "+5", "-3" or "7".
 */
package com.xh.recognition.impl;

public abstract class InputTouchCallBack {

    /**
     * The pen has rested: the ink is complete and goes to recognition.
     */
    protected void onInputTimeOut(Object id) {
    }

    public void onRecognitionComplete(Object id, String json) {
    }

    public void onRecognitionError(Object id, String error) {
    }
}
