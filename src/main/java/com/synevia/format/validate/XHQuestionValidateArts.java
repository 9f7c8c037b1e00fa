/*
 * Binds the arts-module system type to the base validator and adds no rules of its own, so all
 * checking comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>文科模块题</b>:系统题型为5,使用基类的校验方案
 */
public class XHQuestionValidateArts<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateArts(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_ARTS, question);
    }
}
