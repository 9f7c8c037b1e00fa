/*
 * Plain mutable holder for the settings that QTConfiguration creates in init and then reads and
 * writes through its static methods. It is package-private, so only this package can reach it. The
 * booleans start false and the mark position starts at end-top.
 */
package com.xh.questiontype;

import android.view.Gravity;

class QTParameter {

    private boolean mIsMultiSubsectionAnswerType;// 答案类型是否为多段，默认为false

    private boolean mIsIgnoreHalfRight;// 是否忽略半对

    private boolean mIsStemNoWritable;// 默认题干可写

    /**
     * A combination of Gravity flags. QTConfiguration's setters switch it only between END|TOP and
     * END|BOTTOM.
     */
    private int mCorrectProofreadGravity = Gravity.END | Gravity.TOP;// 批改标识位置

    boolean isMultiSubsectionAnswerType() {
        return mIsMultiSubsectionAnswerType;
    }

    void setMultiSubsectionAnswerType(boolean multiSubsectionAnswerType) {
        this.mIsMultiSubsectionAnswerType = multiSubsectionAnswerType;
    }

    void setIgnoreHalfRight(boolean isIgnoreHalfRight) {
        this.mIsIgnoreHalfRight = isIgnoreHalfRight;
    }

    boolean isIgnoreHalfRight() {
        return mIsIgnoreHalfRight;
    }

    void setStemNoWritable(boolean stemNoWritable) {
        this.mIsStemNoWritable = stemNoWritable;
    }

    boolean isStemNoWritable() {
        return mIsStemNoWritable;
    }

    int getCorrectProofreadGravity() {
        return mCorrectProofreadGravity;
    }

    void setCorrectProofreadGravity(int correctProofreadGravity) {
        mCorrectProofreadGravity = correctProofreadGravity;
    }
}
