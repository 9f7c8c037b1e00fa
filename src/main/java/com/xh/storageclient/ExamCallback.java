/*
 * Receives stage-numbered progress prompts and final result codes from ExamBookManager.
 */
package com.xh.storageclient;

public interface ExamCallback {
    int EXAM_SUCCESS = CommonUtils.baseCode;
    void onProgress(int index, String prompt);
    void onEvent(int result, String info);
}
