/*
 * Callback set through which stem spans report taps on recognition areas, judge answers, images,
 * translation paths and sub-sections, plus image load status.
 */
package com.xh.questiontype.core;

import com.xh.questiontype.core.span.XHSubSectionSpan;

public interface IStemSpanClickListener {
    void onDoingRecClick(int position);
    void onProofreadRecClick(int position);
    void onCorrectRecClick(int position);
    void onDoingJudgeClick(int position, String select);
    void onRecIndexClick(int position);
    void onTranslateClick(String path);
    void onStemDefImageClick(String path);
    void onSubSectionClick(XHSubSectionSpan sectionSpan);
    byte/**0,1,2*/ onProofreadResultClick(byte type, int recIndex);
    void onImageLoadState(int status);
}
