/*
 * Binds the subjective-question system type to the base validator without extra rules, so all
 * checking comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>主观题</b>:系统题型为3,使用基类的校验方案
 */
public class XHQuestionValidateSub<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateSub(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_COMPLETION_SUB, question);
    }
}
