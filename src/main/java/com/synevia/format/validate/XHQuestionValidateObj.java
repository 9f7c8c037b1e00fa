/*
 * Validates objective fill-in questions with the base rules plus one extra rule: the inputType
 * check rejects the handwriting input type.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>客观填空题</b>:系统题型为4,小空不支持手写输入方式(INPUT_WRITE)
 */
public class XHQuestionValidateObj<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateObj(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_COMPLETION_OBJ, question);
    }

    @Override
    protected void verifyInputType(int inputType) {
        // The base check runs first, so a type the base rejects fails with the base message rather
        // than the fill-in one.
        super.verifyInputType(inputType);
        //客观填空题不支持输入方式3
        if (inputType == QTQuestionCons.InputType.INPUT_WRITE) {
            throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.SUBJECT_COMPLETION_OBJ_INPUT_TYPE_ERROR);
        }
    }
}
