/*
 * Formatter that supplies the question library with an XHNodeVisitor for the question stem and an
 * XHQuestionReviseObj for validation. The visitor is built from the question, the target and the
 * listener stored in the base class, and it is kept so callers can reach it after formatting.
 */
package com.xh.questiontype.format;

import android.graphics.Color;

import com.synevia.format.base.XHBaseNodeVisitor;
import com.synevia.format.base.XHQuestionValidateBase;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.core.base.XHNodeVisitor;
import com.xh.questiontype.core.validate.XHQuestionReviseObj;

/**
 * <pre>
 *     desc   : 智能格式化
 * </pre>
 */

public class QTQuestionPowerFormat<Q extends QTQuestion> extends QTQuestionFormatClientBase<Q> {

    private XHNodeVisitor mXHNodeVisitor;

    @Override
    protected XHBaseNodeVisitor initStemNodeVisitor() {
        // The visitor gets the question stored by preFormatQuestion and a fixed dark gray text
        // color.
        mXHNodeVisitor = new XHNodeVisitor(mQTQuestion, Color.parseColor("#333333"));
        mXHNodeVisitor.setTarget(mTarget);
        mXHNodeVisitor.setStemSpanClickListener(mStemSpanClickListener);

        return mXHNodeVisitor;
    }

    @Override
    protected XHQuestionValidateBase initQuestionValidateObj(Q question) {
        return new XHQuestionReviseObj<>(question);
    }

    /**
     * Returns null until initStemNodeVisitor has run; after that it returns the most recently
     * built visitor.
     */
    public XHNodeVisitor getXHNodeVisitor() {
        return mXHNodeVisitor;
    }
}
