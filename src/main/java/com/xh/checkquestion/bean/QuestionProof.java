/*
 * Holds one question's data as a mutable bean, with nested lists of answer slots, audio files and
 * lectures, and converts it into the QTQuestionContent model. Data enters through the setters.
 * convertProofToContent walks a list and hands each element to createQTQuestionContent, which
 * copies a subset of the scalar fields and turns each AnswerFilesBean into a QTQuestionAnswer.
 * Fields that method does not name stay on the bean and are not carried into the converted object.
 * These include the audio files, lectures, scores, source book fields and the option lists inside
 * answer files.
 */
package com.xh.checkquestion.bean;

import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;

import java.util.ArrayList;
import java.util.List;

/**
 * No setter validates its input: each one stores its argument as given, including negative
 * numbers, null strings and null lists.
 */
public class QuestionProof {

    /**
     * Until their setters run, int fields read 0 and String and List fields read null, so readers
     * see those values for anything never supplied.
     */
    private int layoutType;
    private int checkType;
    private int costTime;
    private int createUserId;
    private String description;
    private int difficulty;
    /**
     * createQTQuestionContent copies this into the converted question's file drawing URL.
     */
    private String drawingUrl;
    private int errorRate;
    private String explainContent; // 解析内容
    private int explainContentType; // 解析内容类型
    private String listeningName;
    /**
     * This is copied into the converted question's file listening URL, but listeningName is not
     * carried over.
     */
    private String listeningUrl;
    private int lockInputType;
    private int modifyUserId;
    private int oldQuestionId;


    /**
     * Copied unchanged by the conversion, so a child question keeps its parent link in
     * QTQuestionContent.
     */
    private String parentQuestionId;//父题目id
    /**
     * createQTQuestionContent does not read this value, so it is not carried into the converted
     * question.
     */
    private int questionIndex;//子题顺序

    private int publishStatus;
    /**
     * This becomes the converted question's id. The questionId fields in AnswerFilesBean and
     * LecturesBean are not read by the conversion.
     */
    private String questionId;
    /**
     * This is copied into the converted question, but questionUserType on the next line is not.
     */
    private int questionSystemType;
    private int questionUserType;
    private String role;
    private int schoolId;
    /**
     * The child ids are held as one String, which the conversion passes through as is without
     * splitting.
     */
    private String sonQuestionIds;
    private int source;

    /**
     * The conversion copies none of these three source fields.
     */
    private String sourceBookId;
    private String sourceBookName;
    private String sourceCatalogId; //原目录id

    /**
     * This is copied together with stemContentType, so the converted question keeps the content
     * paired with its type.
     */
    private String stemContent;
    private int stemContentType;
    private int subjectId;
    private String systemCatalogId;
    private String tagCodes;
    private int totalScores;
    private int verifyStatus;
    /**
     * These lists stay null until set. Only answerFiles is read by the conversion, which checks it
     * for null before iterating.
     */
    private List<AnswerFilesBean> answerFiles;
    private List<AudioFileListBean> audioFileList;
    private List<LecturesBean> lectures;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getDrawingUrl() {
        return drawingUrl;
    }

    public void setDrawingUrl(String drawingUrl) {
        this.drawingUrl = drawingUrl;
    }

    public int getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public String getListeningName() {
        return listeningName;
    }

    public void setListeningName(String listeningName) {
        this.listeningName = listeningName;
    }

    public String getListeningUrl() {
        return listeningUrl;
    }

    public void setListeningUrl(String listeningUrl) {
        this.listeningUrl = listeningUrl;
    }

    public int getLockInputType() {
        return lockInputType;
    }

    public void setLockInputType(int lockInputType) {
        this.lockInputType = lockInputType;
    }

    public int getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(int modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public int getOldQuestionId() {
        return oldQuestionId;
    }

    public void setOldQuestionId(int oldQuestionId) {
        this.oldQuestionId = oldQuestionId;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getQuestionUserType() {
        return questionUserType;
    }

    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public void setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public String getSourceBookName() {
        return sourceBookName;
    }

    public void setSourceBookName(String sourceBookName) {
        this.sourceBookName = sourceBookName;
    }

    public String getSourceCatalogId() {
        return sourceCatalogId;
    }

    public void setSourceCatalogId(String sourceCatalogId) {
        this.sourceCatalogId = sourceCatalogId;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSystemCatalogId() {
        return systemCatalogId;
    }

    public void setSystemCatalogId(String systemCatalogId) {
        this.systemCatalogId = systemCatalogId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getTagCodes() {
        return tagCodes;
    }

    public void setTagCodes(String tagCodes) {
        this.tagCodes = tagCodes;
    }

    public int getTotalScores() {
        return totalScores;
    }

    public void setTotalScores(int totalScores) {
        this.totalScores = totalScores;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * The stored list itself is returned, so edits made through the returned reference change this
     * bean's answer slots.
     */
    public List<AnswerFilesBean> getAnswerFiles() {
        return answerFiles;
    }

    /**
     * The caller's list is stored without copying, so later edits to it show up here and in any
     * later conversion.
     */
    public void setAnswerFiles(List<AnswerFilesBean> answerFiles) {
        this.answerFiles = answerFiles;
    }

    public List<AudioFileListBean> getAudioFileList() {
        return audioFileList;
    }

    /**
     * The reference is stored as given. The conversion does not read the audio list or the lecture
     * list, so neither reaches QTQuestionContent.
     */
    public void setAudioFileList(List<AudioFileListBean> audioFileList) {
        this.audioFileList = audioFileList;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public List<LecturesBean> getLectures() {
        return lectures;
    }

    public void setLectures(List<LecturesBean> lectures) {
        this.lectures = lectures;
    }
    /**
     * One answer slot of the question. createQTQuestionContent reads inputType, index,
     * answerContent, answerContentType and optionNum from it. It skips questionId, score and
     * optionContentFileList.
     */
    public static class AnswerFilesBean {

        private String answerContent;
        private int answerContentType;
        private int index;
        private int inputType;
        /**
         * This is passed on as the options count of the converted QTQuestionAnswer.
         */
        private int optionNum; // 选项个数
        private String questionId;
        private int score;

        /**
         * This list stays null until set, and nothing in this file reads it.
         */
        private List<OptionContentFileListBean> optionContentFileList;

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public int getAnswerContentType() {
            return answerContentType;
        }

        public void setAnswerContentType(int answerContentType) {
            this.answerContentType = answerContentType;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public int getOptionNum() {
            return optionNum;
        }

        public void setOptionNum(int optionNum) {
            this.optionNum = optionNum;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * The stored reference is returned, or null if setOptionContentFileList has not run.
         */
        public List<OptionContentFileListBean> getOptionContentFileList() {
            return optionContentFileList;
        }

        public void setOptionContentFileList(List<OptionContentFileListBean> optionContentFileList) {
            this.optionContentFileList = optionContentFileList;
        }

        /**
         * Holds one option's content and its position within an answer slot, and nothing in this
         * file reads these values.
         */
        public static class OptionContentFileListBean {
            private String optionContent;
            private int optionIndex;

            public String getOptionContent() {
                return optionContent;
            }

            public void setOptionContent(String optionContent) {
                this.optionContent = optionContent;
            }

            public int getOptionIndex() {
                return optionIndex;
            }

            public void setOptionIndex(int optionIndex) {
                this.optionIndex = optionIndex;
            }
        }
    }



    /**
     * Describes one audio attachment by name, type and URL; the conversion does not copy these
     * entries.
     */
    public static class AudioFileListBean {

        private String audioName;
        private int audioType;
        private String audioUrl;

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
    }

    /**
     * One lecture attached to the question. createTime is a long while the other numeric fields
     * are int, and nothing in this file reads these values.
     */
    public static class LecturesBean {

        private long createTime;
        private int createUserId;
        private int defaultType;
        private String lectureId;
        private int lectureLength;
        private String lectureName;
        private String lectureUrl;
        private int publicType;
        private String questionId;
        private int schoolId;
        private String schoolName;
        private int totalPlayTimes;
        private String userName;
        private int auditStatus;
        private int fineStatus;
        private int source;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public int getDefaultType() {
            return defaultType;
        }

        public void setDefaultType(int defaultType) {
            this.defaultType = defaultType;
        }

        public String getLectureId() {
            return lectureId;
        }

        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        public int getLectureLength() {
            return lectureLength;
        }

        public void setLectureLength(int lectureLength) {
            this.lectureLength = lectureLength;
        }

        public String getLectureName() {
            return lectureName;
        }

        public void setLectureName(String lectureName) {
            this.lectureName = lectureName;
        }

        public String getLectureUrl() {
            return lectureUrl;
        }

        public void setLectureUrl(String lectureUrl) {
            this.lectureUrl = lectureUrl;
        }

        public int getPublicType() {
            return publicType;
        }

        public void setPublicType(int publicType) {
            this.publicType = publicType;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getTotalPlayTimes() {
            return totalPlayTimes;
        }

        public void setTotalPlayTimes(int totalPlayTimes) {
            this.totalPlayTimes = totalPlayTimes;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public int getFineStatus() {
            return fineStatus;
        }

        public void setFineStatus(int fineStatus) {
            this.fineStatus = fineStatus;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }



    /**
     * Builds one QTQuestionContent per input element, in input order, and returns an empty list
     * rather than null when the input is null. Each element must be non-null because
     * createQTQuestionContent reads it without a check. For example, three proofs give a
     * three-element list whose second entry comes from the second proof.
     */
    public static List<QTQuestionContent> convertProofToContent(List<QuestionProof> proofBeanList) {
        List<QTQuestionContent> list = new ArrayList<>();
        if (proofBeanList != null) {
            for (QuestionProof proof : proofBeanList) {
                list.add(createQTQuestionContent(proof));
            }
        }
        return list;
    }
    /**
     * Creates a new QTQuestionContent and copies the ids, question system type, file URLs, stem
     * and explanation content with their types, answer slots and child ids into it. The proof
     * itself is not modified.
     */
    public static QTQuestionContent createQTQuestionContent(QuestionProof proof) {
        QTQuestionContent question = new QTQuestionContent();
        question.setQuestionId(proof.getQuestionId());
        question.setParentQuestionId(proof.getParentQuestionId());
        question.setQuestionSystemType(proof.getQuestionSystemType());
        question.setFileListeningUrl(proof.getListeningUrl());
        question.setFileDrawingUrl(proof.getDrawingUrl());
        question.setStemContent(proof.getStemContent());
        question.setStemContentType(proof.getStemContentType());
        question.setExplainContent(proof.getExplainContent());
        question.setExplainContentType(proof.getExplainContentType());
        // When answerFiles is null the answer list is never set, so the converted question keeps
        // QTQuestionContent's default. An empty answerFiles list sets an empty answer list
        // instead.
        if (proof.getAnswerFiles() != null) {
            List<QTQuestionAnswer> answerFileList = new ArrayList<>();
            // Each bean yields one new QTQuestionAnswer in the same order. For example, beans with
            // index 1 and 2 produce two answers carrying 1 and 2. The options inside each bean are
            // not copied.
            for (AnswerFilesBean bean : proof.getAnswerFiles()) {
                QTQuestionAnswer answer = new QTQuestionAnswer();
                answer.setInputType(bean.getInputType());
                answer.setIndex(bean.getIndex());
                answer.setAnswerContent(bean.getAnswerContent());
                answer.setAnswerContentType(bean.getAnswerContentType());
                answer.setOptionsNum(bean.getOptionNum());
                answerFileList.add(answer);
            }
            question.setAnswerFileList(answerFileList);
        }
        // This call sits outside the null check, so the child ids are copied even when answerFiles
        // is null.
        question.setSonQuestionIds(proof.getSonQuestionIds());
        return question;
    }
}
