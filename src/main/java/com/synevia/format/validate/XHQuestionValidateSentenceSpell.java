/*
 * Binds the sentence dictation system type to the base validator and adds no rules of its own, so
 * every check comes from XHQuestionValidateBase.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>句子听写题</b>:系统题型为22,使用基类的校验方案
 */
public class XHQuestionValidateSentenceSpell<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateSentenceSpell(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_SENTENCE_SPELL, question);
    }
}
