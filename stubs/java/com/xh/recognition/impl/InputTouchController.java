/*
 * Stand-in for com.xh.recognition.impl.InputTouchController of the maker's recognition library,
 * which is not available here. It watches the touches of the view it is set on (and lets them
 * through, so the view still draws); when the pen has rested after writing it reports the time-out
 * and then, as no engine is here to recognise anything, a recognition error.
 */
package com.xh.recognition.impl;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.xh.recognition.TaskQueue;

public class InputTouchController implements View.OnTouchListener {

    private static final long INPUT_TIME_OUT = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InputTouchCallBack mCallBack;
    private int mInputId;

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mCallBack != null) {
                mCallBack.onInputTimeOut(mInputId);
                mCallBack.onRecognitionError(mInputId, "no recognition engine");
            }
        }
    };

    /**
     * @param taskQueue the editor's queue the recognition would run on
     */
    public InputTouchController(TaskQueue taskQueue) {
    }

    public void setCallBack(InputTouchCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Drops the ink collected and any time-out still to come.
     */
    public void clear() {
        mHandler.removeCallbacks(mTimeOut);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mTimeOut);
                break;
            case MotionEvent.ACTION_UP:
                mInputId++;
                mHandler.postDelayed(mTimeOut, INPUT_TIME_OUT);
                break;
            default:
                break;
        }
        return false;
    }
}
