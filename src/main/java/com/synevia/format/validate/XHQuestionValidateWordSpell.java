/*
 * Binds the spelling-question system type to the base validator and adds no rules, so all checking
 * comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>拼写题</b>:系统题型为21,使用基类的校验方案
 */
public class XHQuestionValidateWordSpell<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateWordSpell(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_WORD_SPELL, question);
    }
}
