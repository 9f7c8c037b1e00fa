/*
 * Serializable record of one question's detail for a student and a teacher: ids of student,
 * teacher, question and parent question, an answer, paired student and teacher strings for
 * doodling, work and revision, plus int status fields. Data only enters through the two
 * constructors or the setters and leaves through the getters. Nothing is validated or derived, so
 * callers own the meaning of each field and any consistency between fields.
 */
package com.xh.checkquestion.green;

import java.io.Serializable;

public class QDetail implements Serializable {
    /**
     * Fixed at 1 so that Java serialization treats stored or sent instances as the same class
     * version; changing it makes earlier serialized forms fail to read.
     */
    private static final long serialVersionUID = 1L;
    private Long id;

    /**
     * 用户Id
     */
    private Long studentId;
    /**
     * Boxed Long like id and studentId, so null means unset; the String fields below also start
     * null.
     */
    private Long teacherId;
    private String questionId;
    private String parentQuestionId;
    private String answer;
    private String studentDoodling;
    private String studentWork;
    private String studentRevision;
    private String teacherDoodling;
    private String teacherWork;
    private String teacherRevision;
    /**
     * Kept as an opaque string; nothing here parses it.
     */
    private String reviseData;
    /**
     * 判断题目是完成 默认为0：未完成，1：完成
     */
    private int state = 0;
    /**
     * 判断题目是否被老师批阅,默认为0：未批阅，1：批阅
     */
    private int proof = 0;
    /**
     * Starts at 0 like state and proof; no range is enforced, and any int passed to setStep is
     * kept.
     */
    private int step = 0;
    /**
     * 是否已订正,默认0：未订正过,1：可订正,2:已订正
     */
    private int revisionState = 0;
    /**
     * 校对分数，默认为-1
     */
    private int proofreadScore = -1;

    /**
     * Leaves the field defaults in place: state, proof, step and revisionState at 0,
     * proofreadScore at -1, and all references null.
     */
    public QDetail() {
    }

    /**
     * Bypasses every default: each of the eighteen values is stored as given. A caller wanting an
     * unscored record must pass -1 for proofreadScore itself, and passing 0 instead records a
     * score of 0.
     */
    public QDetail(Long id, Long studentId, Long teacherId, String questionId, String parentQuestionId, String answer, String studentDoodling, String studentWork, String studentRevision, String teacherDoodling, String teacherWork, String teacherRevision, String reviseData, int state, int proof, int step, int revisionState, int proofreadScore) {
        this.id = id;
        this.studentId = studentId;
        this.teacherId = teacherId;
        this.questionId = questionId;
        this.parentQuestionId = parentQuestionId;
        this.answer = answer;
        this.studentDoodling = studentDoodling;
        this.studentWork = studentWork;
        this.studentRevision = studentRevision;
        this.teacherDoodling = teacherDoodling;
        this.teacherWork = teacherWork;
        this.teacherRevision = teacherRevision;
        this.reviseData = reviseData;
        this.state = state;
        this.proof = proof;
        this.step = step;
        this.revisionState = revisionState;
        this.proofreadScore = proofreadScore;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public Long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStudentDoodling() {
        return studentDoodling;
    }

    public void setStudentDoodling(String studentDoodling) {
        this.studentDoodling = studentDoodling;
    }

    public String getStudentWork() {
        return studentWork;
    }

    public void setStudentWork(String studentWork) {
        this.studentWork = studentWork;
    }

    public String getStudentRevision() {
        return studentRevision;
    }

    public void setStudentRevision(String studentRevision) {
        this.studentRevision = studentRevision;
    }

    public String getTeacherDoodling() {
        return teacherDoodling;
    }

    public void setTeacherDoodling(String teacherDoodling) {
        this.teacherDoodling = teacherDoodling;
    }

    public String getTeacherWork() {
        return teacherWork;
    }

    public void setTeacherWork(String teacherWork) {
        this.teacherWork = teacherWork;
    }

    public String getTeacherRevision() {
        return teacherRevision;
    }

    public void setTeacherRevision(String teacherRevision) {
        this.teacherRevision = teacherRevision;
    }

    public String getReviseData() {
        return reviseData;
    }

    public void setReviseData(String reviseData) {
        this.reviseData = reviseData;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProof() {
        return proof;
    }

    /**
     * Stores any int; a value other than 0 or 1 is kept as is, even though the field comment lists
     * only those two.
     */
    public void setProof(int proof) {
        this.proof = proof;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getRevisionState() {
        return revisionState;
    }

    /**
     * No transition checks: setting 2 directly from 0 is allowed.
     */
    public void setRevisionState(int revisionState) {
        this.revisionState = revisionState;
    }

    public int getProofreadScore() {
        return proofreadScore;
    }

    /**
     * Accepts negatives too; -1 is only the starting value.
     */
    public void setProofreadScore(int proofreadScore) {
        this.proofreadScore = proofreadScore;
    }
}
