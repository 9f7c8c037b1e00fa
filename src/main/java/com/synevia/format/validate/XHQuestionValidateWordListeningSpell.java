/*
 * Validates word dictation questions with the base rules and restricts each answer's input type to
 * the Chinese-character type.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;

/**
 * <b>字词听写题</b>:系统题型为23,输入方式只能为INPUT_CHINESE_CHARACTER
 */
public class XHQuestionValidateWordListeningSpell<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    public XHQuestionValidateWordListeningSpell(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_WORD_LISTENING_SPELL, question);
    }

    @Override
    protected void verifyInputType(int inputType) {
        // The base check runs first; any type it accepts that is not the Chinese-character type
        // then fails with this question type's own message.
        super.verifyInputType(inputType);
        //字词听写题的输入方式只能为INPUT_CHINESE_CHARACTER(6)
        if (inputType != QTQuestionCons.InputType.INPUT_CHINESE_CHARACTER) {
            throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.SUBJECT_WORD_LISTENING_SPELL_INPUT_TYPE_ERROR);
        }
    }
}
