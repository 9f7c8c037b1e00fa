package com.xh.questiontype.model;

import com.xh.questiontype.bean.QTQuestionAnswer;

import java.util.List;

/**
 * A row with one of the student's answers, inserted under the student in the revise list. index is
 * the answer's position in the answer list (0 until set); the subclass tells how it is shown.
 */
public class AnswerResultInfo extends ResultInfo {

    private final int questionSystemType;

    private List<QTQuestionAnswer> answerList;

    private int index;

    public AnswerResultInfo(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public List<QTQuestionAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<QTQuestionAnswer> answerList) {
        this.answerList = answerList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
