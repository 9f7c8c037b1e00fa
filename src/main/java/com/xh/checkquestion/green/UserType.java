/*
 * Serializable holder for a question user type: id, delete flag, modification time, code, index
 * and name, set through the six-argument constructor or the setters and read back unchanged.
 */
package com.xh.checkquestion.green;

import java.io.Serializable;

public class UserType implements Serializable{
	/**
	 * Fixed version id so serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

		private Long id;
    	private int deleteType;
	    /**
	     * Primitive long, so it is 0 rather than null when unset.
	     */
	    private long modifyTime;
	    private int questionUserTypeCode;
	    private int questionUserTypeIndex;
	    /**
	     * Starts as an empty string rather than null when the no-argument constructor is used; the
	     * full constructor and the setter can still store null.
	     */
	    private String questionUserTypeName="";

		public UserType() {
		}

public UserType(Long id, int deleteType, long modifyTime,int questionUserTypeCode,int questionUserTypeIndex,String questionUserTypeName) {
	this.id = id;
	this.deleteType = deleteType;
	this.modifyTime = modifyTime;
	this.questionUserTypeCode=questionUserTypeCode;
	this.questionUserTypeIndex=questionUserTypeIndex;
	this.questionUserTypeName=questionUserTypeName;
}
public Long getId() {
	return id;
}

public void setId(Long id) {
	this.id = id;
}

public int getDeleteType() {
	return deleteType;
}

public void setDeleteType(int deleteType) {
	this.deleteType = deleteType;
}

public long getModifyTime() {
	return modifyTime;
}

public void setModifyTime(long modifyTime) {
	this.modifyTime = modifyTime;
}

public int getQuestionUserTypeCode() {
	return questionUserTypeCode;
}

public void setQuestionUserTypeCode(int questionUserTypeCode) {
	this.questionUserTypeCode = questionUserTypeCode;
}

public int getQuestionUserTypeIndex() {
	return questionUserTypeIndex;
}

public void setQuestionUserTypeIndex(int questionUserTypeIndex) {
	this.questionUserTypeIndex = questionUserTypeIndex;
}

public String getQuestionUserTypeName() {
	return questionUserTypeName;
}

public void setQuestionUserTypeName(String questionUserTypeName) {
	this.questionUserTypeName = questionUserTypeName;
}
}
