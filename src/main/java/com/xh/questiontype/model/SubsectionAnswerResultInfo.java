package com.xh.questiontype.model;

/**
 * The answer row of a subsection question (system type 10): the whole section text with the
 * student's answers in it.
 */
public class SubsectionAnswerResultInfo extends AnswerResultInfo {

    private String subsectionContent;

    public SubsectionAnswerResultInfo(int questionSystemType) {
        super(questionSystemType);
    }

    public String getSubsectionContent() {
        return subsectionContent;
    }

    public void setSubsectionContent(String subsectionContent) {
        this.subsectionContent = subsectionContent;
    }
}
