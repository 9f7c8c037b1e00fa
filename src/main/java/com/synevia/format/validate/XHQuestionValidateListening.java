/*
 * Validates listening questions by overriding validate to run only the inherited stem check. The
 * answer list is never inspected, and the base class's other validate steps are skipped.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>听力问答题</b>:系统题型为9,只检测题干,不检测正确答案列表
 */
public class XHQuestionValidateListening<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateListening(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_LISTENING, question);
    }

    @Override
    public void validate() {
        //检测题干信息
        validateStemContent();
    }
}
