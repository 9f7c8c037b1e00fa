package com.xh.questiontype.model;

/**
 * An answer row of a choice question (system type 1).
 */
public class ChoiceAnswerResultInfo extends AnswerResultInfo {

    public ChoiceAnswerResultInfo(int questionSystemType) {
        super(questionSystemType);
    }
}
