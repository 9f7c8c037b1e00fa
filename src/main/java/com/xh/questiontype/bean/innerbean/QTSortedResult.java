package com.xh.questiontype.bean.innerbean;

import java.util.List;

/**
 * One group of the single-question correcting list: a reply, its marking result and the students
 * who gave it, in display order.
 */
public class QTSortedResult {

    /* Marking result of the group, see QTQuestionCons.ResultType */
    private byte proofreadResult;

    /* The reply the students of this group gave */
    private String stuReply;

    /* Content type of the reply, see QTQuestionCons.AnswerContentType */
    private int answerContentType;

    /* Whether the red marking dot is shown */
    private boolean isShowProofreadRed;

    /* Whether this is the group of students who asked for help */
    private boolean isHelped;

    /* Students of the group */
    private List<StuInfo> stuInfoList;

    public byte getProofreadResult() {
        return proofreadResult;
    }

    public void setProofreadResult(byte proofreadResult) {
        this.proofreadResult = proofreadResult;
    }

    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public boolean isShowProofreadRed() {
        return isShowProofreadRed;
    }

    public void setShowProofreadRed(boolean showProofreadRed) {
        isShowProofreadRed = showProofreadRed;
    }

    public boolean isHelped() {
        return isHelped;
    }

    public void setHelped(boolean helped) {
        isHelped = helped;
    }

    public List<StuInfo> getStuInfoList() {
        return stuInfoList;
    }

    public void setStuInfoList(List<StuInfo> stuInfoList) {
        this.stuInfoList = stuInfoList;
    }

    /**
     * One student of a group. index is the student's position in QTQuestionEntity.stuAnswerDataList.
     */
    public static class StuInfo {

        private int stuId;

        private String stuName;

        private int index;

        private int answerContentType;

        private boolean isSeekHelp;

        private boolean isAttention;

        private int proofreadScore;

        private boolean isShowProofreadRed;

        /* The student's reply */
        private String reply;

        private byte proofreadResult;

        /* The teacher's correction strokes */
        private String correctStroke;

        private boolean isExhibition;

        /* Whether the reply is blank */
        private boolean isBlank;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAnswerContentType(int answerContentType) {
            this.answerContentType = answerContentType;
        }

        public boolean isSeekHelp() {
            return isSeekHelp;
        }

        public void setSeekHelp(boolean seekHelp) {
            isSeekHelp = seekHelp;
        }

        public boolean isAttention() {
            return isAttention;
        }

        public void setAttention(boolean attention) {
            isAttention = attention;
        }

        public int getProofreadScore() {
            return proofreadScore;
        }

        public void setProofreadScore(int proofreadScore) {
            this.proofreadScore = proofreadScore;
        }

        public boolean isShowProofreadRed() {
            return isShowProofreadRed;
        }

        public void setShowProofreadRed(boolean showProofreadRed) {
            isShowProofreadRed = showProofreadRed;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public byte getProofreadResult() {
            return proofreadResult;
        }

        public void setProofreadResult(byte proofreadResult) {
            this.proofreadResult = proofreadResult;
        }

        public void setCorrectStroke(String correctStroke) {
            this.correctStroke = correctStroke;
        }

        public boolean isExhibition() {
            return isExhibition;
        }

        public void setExhibition(boolean exhibition) {
            isExhibition = exhibition;
        }

        public boolean isBlank() {
            return isBlank;
        }

        public void setBlank(boolean blank) {
            isBlank = blank;
        }

        /**
         * Groups of the same size are ordered by the text of their student lists, so this text
         * must tell students apart (index is unique within a question) and be the same on every
         * call.
         */
        @Override
        public String toString() {
            return "StuInfo{" +
                    "index=" + index +
                    ", stuId=" + stuId +
                    ", stuName='" + stuName + '\'' +
                    ", isAttention=" + isAttention +
                    ", proofreadScore=" + proofreadScore +
                    '}';
        }
    }
}
