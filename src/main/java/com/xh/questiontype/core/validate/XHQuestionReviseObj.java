/*
 * Checks a question's answer with the parent validator's rules, then passes the answer to
 * QTQuestionUtils.reviseObjQuestionAnswer to rewrite it in place for grading.
 */
package com.xh.questiontype.core.validate;

import com.synevia.format.IQTQuestionAnswer;
import com.synevia.format.validate.XHQuestionValidateObj;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.utils.QTQuestionUtils;

/**
 * <b>客观填空题</b>:校验之后, 把以特殊格式封装的正确答案解析出来("$$" 分隔的多个答案, 无序答案的 json),
 * 供作答批改使用
 */
public class XHQuestionReviseObj<Q extends QTQuestion> extends XHQuestionValidateObj<Q> {

    public XHQuestionReviseObj(Q question) {
        super(question);
    }

    @Override
    protected void verifyQuestionAnswer(IQTQuestionAnswer questionAnswer) {
        // The parent check runs first, so the rewrite only sees an answer that passed it; the cast
        // assumes every answer given here is a QTQuestionAnswer.
        super.verifyQuestionAnswer(questionAnswer);
        QTQuestionUtils.reviseObjQuestionAnswer((QTQuestionAnswer) questionAnswer);
    }
}
