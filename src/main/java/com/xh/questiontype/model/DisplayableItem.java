package com.xh.questiontype.model;

/**
 * A row of the revise list: a student (QTStuAnswerEntity) or one of the student's results
 * (ResultInfo and its subclasses). Each adapter delegate picks its rows by type.
 */
public interface DisplayableItem {
}
