/*
 * Holds one question's content as a serializable bean: ids, stem and explanation text with their
 * type codes, media links, an answer list and section text. Two getters derive state lazily and
 * write it back into the object. For a type 10 question whose last answer carries a section index,
 * getAnswerFileList moves every yes/no answer out of answerFileList into sectionIgnoreList on the
 * first call, and getSectionIgnoreIndexs then reports their section indices.
 * getSectionAnswerContent builds the section text with answers inserted and stores it in
 * sectionAnswerContent. Both answerFileList and sectionAnswerContent feed equals and hashCode, so
 * those results can differ before and after the getters run.
 */
package com.xh.questiontype.bean;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.synevia.format.IQTQuestionContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QTQuestionContent implements IQTQuestionContent, Serializable {
    /**
     * Keep this value unchanged: a different serialVersionUID makes Java deserialization of
     * previously written instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7917297958898912178L;

    private String questionId;
    private String parentQuestionId;
    private int questionSystemType;
    private String fileListeningUrl;
    private String fileDrawingUrl;
    private String stemContent;
    /**
     * A newly constructed instance starts at 2 here, and explainContentType has the same starting
     * value.
     */
    private int stemContentType = 2;
    private String explainContent;
    private int explainContentType = 2;
    private List<QTQuestionAnswer> answerFileList;
    private int proofreadType;
    private String sonQuestionIds;
    private String sectionOriginContent;
    private String sectionAnswerContent;
    /**
     * Both image sizes start as ViewGroup.LayoutParams.WRAP_CONTENT, so they can be used directly
     * as layout sizes until explicit values are set.
     */
    private int answerImgWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int answerImgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Filled only by formatAnswerFileList; while it is null the split has not run, and once it is
     * non-null the split never runs again.
     */
    private List<QTQuestionAnswer> sectionIgnoreList;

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

    @Override
    public String getStemContent() {
        return stemContent;
    }

    @Override
    public int getQuestionSystemType() {
        return questionSystemType;
    }

    /**
     * Not a plain getter: when isParseDone holds, it first runs formatAnswerFileList, so the list
     * returned is the same list with yes/no answers removed. For other question types, or when the
     * last answer has index -1, the list comes back untouched, and that includes null.
     */
    @Override
    public List<QTQuestionAnswer> getAnswerFileList() {
        if (isParseDone()) {
            formatAnswerFileList();
        }
        return answerFileList;
    }

    /**
     * Whether the section answers have been parsed
     *
     * @return true for type 10 questions whose last answer has a section index
     */
    private boolean isParseDone() {
        // Only the last answer is inspected, so a list whose earlier entries still have index -1
        // counts as parsed if its final entry has an index.
        return questionSystemType == 10
                && answerFileList != null
                && !answerFileList.isEmpty()
                && answerFileList.get(answerFileList.size() - 1).getSectionIndex() != -1;
    }

    /**
     * Moves the yes/no type answers out of the answer list into the ignore list
     */
    public void formatAnswerFileList() {
        // The null check makes the split happen at most once, so yes/no answers added to
        // answerFileList later stay in it. Removal goes through the iterator because List.remove
        // inside a for-each loop would throw ConcurrentModificationException. The question type is
        // not checked here, and a null answerFileList leaves sectionIgnoreList null.
        if (sectionIgnoreList == null && answerFileList != null) {
            sectionIgnoreList = new ArrayList<>();
            Iterator<QTQuestionAnswer> iterator = answerFileList.iterator();
            while (iterator.hasNext()) {
                QTQuestionAnswer answer = iterator.next();
                if (answer.isYesOrNoType()) {
                    sectionIgnoreList.add(answer);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Builds a new list on each call, in the order the answers were moved; it stays empty until
     * formatAnswerFileList has run.
     */
    public List<Integer> getSectionIgnoreIndexs() {
        List<Integer> list = new ArrayList<>();
        if (sectionIgnoreList != null) {
            for (int i = 0; i < sectionIgnoreList.size(); i++) {
                list.add(sectionIgnoreList.get(i).getSectionIndex());
            }
        }
        return list;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public String getFileListeningUrl() {
        return fileListeningUrl;
    }

    public void setFileListeningUrl(String fileListeningUrl) {
        this.fileListeningUrl = fileListeningUrl;
    }

    public String getFileDrawingUrl() {
        return fileDrawingUrl;
    }

    public void setFileDrawingUrl(String fileDrawingUrl) {
        this.fileDrawingUrl = fileDrawingUrl;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public void setAnswerFileList(List<QTQuestionAnswer> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public int getProofreadType() {
        return proofreadType;
    }

    public void setProofreadType(int proofreadType) {
        this.proofreadType = proofreadType;
    }

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public String getSectionOriginContent() {
        return sectionOriginContent;
    }

    public void setSectionOriginContent(String sectionOriginContent) {
        this.sectionOriginContent = sectionOriginContent;
    }

    public String getSectionAnswerContent() {
        // The text is built only while no value is stored and origin text exists. The first result
        // is saved through the setter, so later calls, and later changes to answerFileList, return
        // the stored string.
        if (TextUtils.isEmpty(sectionAnswerContent) && !TextUtils.isEmpty(sectionOriginContent)) {
            StringBuilder sbAnswer = new StringBuilder();
            int cursorStart = 0;
            int cursorEnd = 0;
            // Each answer that has a section index and is not a yes/no answer is inserted right
            // after the origin character at that index. Example: origin "abcdef" with answers at
            // index 1 ("X") and 3 ("Y") appends "ab"+"X", then "cd"+"Y", then the tail "ef",
            // giving "abXcdYef". Indices must rise in list order and stay below the origin length,
            // or append(CharSequence,int,int) throws IndexOutOfBoundsException.
            for (QTQuestionAnswer answer : answerFileList != null ? answerFileList : new ArrayList<QTQuestionAnswer>()) {
                int index = answer.getSectionIndex();
                if (index != -1 && !answer.isYesOrNoType()) {
                    cursorEnd = index + 1;
                    sbAnswer.append(sectionOriginContent, cursorStart, cursorEnd);
                    sbAnswer.append(answer.getAnswerContent());
                    cursorStart = index + 1;
                }
            }
            // Copies whatever follows the last inserted answer; when no answer qualifies, this is
            // the whole origin text.
            sbAnswer.append(sectionOriginContent, cursorStart, sectionOriginContent.length());
            setSectionAnswerContent(sbAnswer.toString());
        }
        return sectionAnswerContent;
    }

    public void setSectionAnswerContent(String sectionAnswerContent) {
        this.sectionAnswerContent = sectionAnswerContent;
    }

    public int getAnswerImgWidth() {
        return answerImgWidth;
    }

    public void setAnswerImgWidth(int answerImgWidth) {
        this.answerImgWidth = answerImgWidth;
    }

    public int getAnswerImgHeight() {
        return answerImgHeight;
    }

    public void setAnswerImgHeight(int answerImgHeight) {
        this.answerImgHeight = answerImgHeight;
    }

    /**
     * Compares every field except answerImgWidth, answerImgHeight and sectionIgnoreList, and
     * hashCode uses the same set, so equal objects hash alike. Because the check uses instanceof,
     * a subclass instance can compare equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ( !(o instanceof QTQuestionContent) ) {
            return false;
        }

        QTQuestionContent that = (QTQuestionContent) o;

        if ( questionSystemType != that.questionSystemType ) {
            return false;
        }
        if ( stemContentType != that.stemContentType ) {
            return false;
        }
        if ( explainContentType != that.explainContentType ) {
            return false;
        }
        if ( proofreadType != that.proofreadType ) {
            return false;
        }
        if ( questionId != null ? !questionId.equals(that.questionId) : that.questionId != null ) {
            return false;
        }
        if ( parentQuestionId != null ? !parentQuestionId.equals(that.parentQuestionId) :
                that.parentQuestionId != null ) {
            return false;
        }
        if ( fileListeningUrl != null ? !fileListeningUrl.equals(that.fileListeningUrl) :
                that.fileListeningUrl != null ) {
            return false;
        }
        if ( fileDrawingUrl != null ? !fileDrawingUrl.equals(that.fileDrawingUrl) :
                that.fileDrawingUrl != null ) {
            return false;
        }
        if ( stemContent != null ? !stemContent.equals(that.stemContent) : that.stemContent !=
                null ) {
            return false;
        }
        if ( explainContent != null ? !explainContent.equals(that.explainContent) :
                that.explainContent != null ) {
            return false;
        }
        if ( answerFileList != null ? !answerFileList.equals(that.answerFileList) :
                that.answerFileList != null ) {
            return false;
        }
        if ( sonQuestionIds != null ? !sonQuestionIds.equals(that.sonQuestionIds) :
                that.sonQuestionIds != null ) {
            return false;
        }
        if ( sectionOriginContent != null ? !sectionOriginContent.equals(that
                .sectionOriginContent) : that.sectionOriginContent != null ) {
            return false;
        }
        return sectionAnswerContent != null ? sectionAnswerContent.equals(that
                .sectionAnswerContent) : that.sectionAnswerContent == null;
    }

    @Override
    public int hashCode() {
        int result = questionId != null ? questionId.hashCode() : 0;
        result = 31 * result + ( parentQuestionId != null ? parentQuestionId.hashCode() : 0 );
        result = 31 * result + questionSystemType;
        result = 31 * result + ( fileListeningUrl != null ? fileListeningUrl.hashCode() : 0 );
        result = 31 * result + ( fileDrawingUrl != null ? fileDrawingUrl.hashCode() : 0 );
        result = 31 * result + ( stemContent != null ? stemContent.hashCode() : 0 );
        result = 31 * result + stemContentType;
        result = 31 * result + ( explainContent != null ? explainContent.hashCode() : 0 );
        result = 31 * result + explainContentType;
        result = 31 * result + ( answerFileList != null ? answerFileList.hashCode() : 0 );
        result = 31 * result + proofreadType;
        result = 31 * result + ( sonQuestionIds != null ? sonQuestionIds.hashCode() : 0 );
        result = 31 * result + ( sectionOriginContent != null ? sectionOriginContent.hashCode() :
                0 );
        result = 31 * result + ( sectionAnswerContent != null ? sectionAnswerContent.hashCode() :
                0 );
        return result;
    }
}
