/*
 * Binds the science-module system type to the base validator and adds no rules, so all checking
 * comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>理科模块题</b>:系统题型为6,使用基类的校验方案
 */
public class XHQuestionValidateScience<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateScience(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_SCIENCE, question);
    }
}
