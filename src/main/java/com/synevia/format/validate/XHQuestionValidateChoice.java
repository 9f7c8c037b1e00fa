/*
 * Binds the choice-question system type to the base validator and adds no rules, so every check
 * comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>选择题</b>:系统题型为1,使用基类的校验方案
 */
public class XHQuestionValidateChoice<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateChoice(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_CHOICE, question);
    }
}
