/*
 * Binds the judge-question system type to the base validator with no extra rules, so every check
 * comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>判断题</b>:系统题型为2,使用基类的校验方案
 */
public class XHQuestionValidateJudge<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateJudge(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_JUDGE, question);
    }
}
