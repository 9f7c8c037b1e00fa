/*
 * Carries seven int counters about the answers to one question and compares them by value. The
 * counters are independent: each setter accepts any int, and sums such as right plus wrong are
 * never checked against totalAnswerCount.
 */
package com.xh.questiontype.bean;

import com.synevia.format.IQTStatisticsEntity;

import java.io.Serializable;

/**
 * Statistical data entity of the answers to a question
 */
public class QTStatisticsEntity implements IQTStatisticsEntity, Serializable {
    private static final long serialVersionUID = 6904382053022573308L;

    /* The total number of answers */
    private int totalAnswerCount;

    /* Number of right answers */
    private int rightAnswerCount;

    /* Number of wrong answers */
    private int wrongAnswerCount;

    /* Number of students asking for help */
    private int helpCount;

    /* Number of corrections */
    private int correctCount;

    /* Number of students who did not revise */
    private int noReviseCount;

    /* Number of revisions not corrected */
    private int noCorrectReviseCount;

    /**
     * Every counter reads 0 on a new instance until its setter is called.
     */
    public int getTotalAnswerCount() {
        return totalAnswerCount;
    }

    public void setTotalAnswerCount(int totalAnswerCount) {
        this.totalAnswerCount = totalAnswerCount;
    }

    public int getRightAnswerCount() {
        return rightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    public int getWrongAnswerCount() {
        return wrongAnswerCount;
    }

    public void setWrongAnswerCount(int wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getNoReviseCount() {
        return noReviseCount;
    }

    public void setNoReviseCount(int noReviseCount) {
        this.noReviseCount = noReviseCount;
    }

    public int getNoCorrectReviseCount() {
        return noCorrectReviseCount;
    }

    public void setNoCorrectReviseCount(int noCorrectReviseCount) {
        this.noCorrectReviseCount = noCorrectReviseCount;
    }

    /**
     * Two instances are equal exactly when all seven counters match. Because the check uses
     * instanceof, a subclass instance can compare equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ( !(o instanceof QTStatisticsEntity) ) {
            return false;
        }

        QTStatisticsEntity that = (QTStatisticsEntity) o;

        if ( totalAnswerCount != that.totalAnswerCount ) {
            return false;
        }
        if ( rightAnswerCount != that.rightAnswerCount ) {
            return false;
        }
        if ( wrongAnswerCount != that.wrongAnswerCount ) {
            return false;
        }
        if ( helpCount != that.helpCount ) {
            return false;
        }
        if ( correctCount != that.correctCount ) {
            return false;
        }
        if ( noReviseCount != that.noReviseCount ) {
            return false;
        }
        return noCorrectReviseCount == that.noCorrectReviseCount;

    }

    @Override
    public int hashCode() {
        // Combines the counters in declaration order with the multiplier 31, and int overflow
        // simply wraps. Example: with every counter 0 except totalAnswerCount = 1, the result is
        // 31^6 = 887503681.
        int result = totalAnswerCount;
        result = 31 * result + rightAnswerCount;
        result = 31 * result + wrongAnswerCount;
        result = 31 * result + helpCount;
        result = 31 * result + correctCount;
        result = 31 * result + noReviseCount;
        result = 31 * result + noCorrectReviseCount;
        return result;
    }
}
