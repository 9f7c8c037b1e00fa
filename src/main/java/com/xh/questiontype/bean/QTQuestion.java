/*
 * Holds one question's display settings and its entities, and is passed to the stem view and its
 * formatter. The constructor picks a default text size. Setters store values as given, except
 * setScoreStyle, which refuses score style when no recognition editor is available. equals and
 * hashCode cover every instance field, deprecated flags included, so two instances match only when
 * all settings and both entity references compare equal.
 */
package com.xh.questiontype.bean;

import android.support.annotation.NonNull;

import com.synevia.format.IQTQuestion;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.RecognitionUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

import java.io.Serializable;
import java.util.List;

public class QTQuestion implements IQTQuestion, Serializable {

    private static final long serialVersionUID = -6274792831157042260L;

    private int sceneType;

    private int clientType;

    private boolean isShowAnswer;

    private boolean isShowExplain;

    /**
     * Deprecated, but still compared in equals and folded into hashCode.
     */
    @Deprecated
    private boolean isShowCountdown;

    /**
     * Deprecated, but, like isShowCountdown, still part of equals and hashCode.
     */
    @Deprecated
    private boolean isHideStem;

    private boolean isSeekHelp;

    /**
     * The entity currently shown; StemWebView reads its content and writes replies into its result
     * data.
     */
    private QTQuestionEntity mQTQuestionEntity;


    /**
     * All entities of the question. StemWebView.divClick finds the current entity's position in
     * this list using equals.
     */
    private List<QTQuestionEntity> mQTQuestionEntityList;

    private boolean isPlaying;

    private boolean isSingleCorrectStrokes;

    private boolean isAutoProofreadMatchCase;

    private int mTextSize;

    /**
     * Stays 1.0 until setImgScale is called.
     */
    private float mImgScale = 1.0f;

    private boolean mIsOldStyle;

    private boolean mIsLandscape;


    private boolean mIsScoreStyle;

    /**
     * When the new-version note check is true, the text size is the raw value 22. Otherwise
     * QTConstants.TEXT_SIZE is converted from sp to pixels for the current display.
     */
    public QTQuestion() {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            mTextSize = 22;
        } else {
            mTextSize = DensityUtil.sp2px(QTConstants.TEXT_SIZE);
        }

    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public int getSceneType() {
        return sceneType;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public float getImgScale() {
        return mImgScale;
    }

    @Override
    public QTQuestionEntity getQTQuestionEntity() {
        return mQTQuestionEntity;
    }


    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public boolean isShowExplain() {
        return isShowExplain;
    }

    public void setShowExplain(boolean showExplain) {
        isShowExplain = showExplain;
    }

    public boolean isShowCountdown() {
        return isShowCountdown;
    }

    public void setShowCountdown(boolean showCountdown) {
        isShowCountdown = showCountdown;
    }

    public boolean isHideStem() {
        return isHideStem;
    }

    public boolean isSingleCorrectStrokes() {
        return isSingleCorrectStrokes;
    }

    public void setSingleCorrectStrokes(boolean singleCorrectStrokes) {
        isSingleCorrectStrokes = singleCorrectStrokes;
    }

    public void setHideStem(boolean hideStem) {
        isHideStem = hideStem;
    }

    public boolean isSeekHelp() {
        return isSeekHelp;
    }

    public void setSeekHelp(boolean seekHelp) {
        isSeekHelp = seekHelp;
    }

    /**
     * The NonNull annotation is only a lint hint; nothing here rejects null.
     */
    public void setQTQuestionEntity(@NonNull QTQuestionEntity questionEntity) {
        mQTQuestionEntity = questionEntity;
    }


    public List<QTQuestionEntity> getQTQuestionEntityList() {
        return mQTQuestionEntityList;
    }

    public void setQTQuestionEntityList(List<QTQuestionEntity> QTQuestionEntityList) {
        mQTQuestionEntityList = QTQuestionEntityList;
    }


    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isAutoProofreadMatchCase() {
        return isAutoProofreadMatchCase;
    }

    public void setAutoProofreadMatchCase(boolean autoProofreadMatchCase) {
        isAutoProofreadMatchCase = autoProofreadMatchCase;
    }


    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setImgScale(float imgScale) {
        mImgScale = imgScale;
    }


    public boolean isOldStyle() {
        return mIsOldStyle;
    }

    public void setOldStyle(boolean oldStyle) {
        mIsOldStyle = oldStyle;
    }


    public boolean isLandscape() {
        return mIsLandscape;
    }

    public void setLandscape(boolean landscape) {
        mIsLandscape = landscape;
    }


    @Override
    public boolean isScoreStyle() {
        return mIsScoreStyle;
    }

    /**
     * Returns whether the requested value was stored. Asking for true with no recognition editor
     * stores false and returns false; asking for false always stores it and returns true.
     */
    public boolean setScoreStyle(boolean it) {
        if (it && RecognitionUtils.getRecognitionEditor() == null) {
            this.mIsScoreStyle = false;
            return false;
        }
        this.mIsScoreStyle = it;
        return true;
    }


    /**
     * Float.compare is used for mImgScale, so NaN equals NaN and -0.0f differs from +0.0f, unlike
     * with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QTQuestion that = (QTQuestion) o;

        if (sceneType != that.sceneType) return false;
        if (clientType != that.clientType) return false;
        if (isShowAnswer != that.isShowAnswer) return false;
        if (isShowExplain != that.isShowExplain) return false;
        if (isShowCountdown != that.isShowCountdown) return false;
        if (isHideStem != that.isHideStem) return false;
        if (isSeekHelp != that.isSeekHelp) return false;
        if (isPlaying != that.isPlaying) return false;
        if (isSingleCorrectStrokes != that.isSingleCorrectStrokes) return false;
        if (isAutoProofreadMatchCase != that.isAutoProofreadMatchCase) return false;
        if (mTextSize != that.mTextSize) return false;
        if (Float.compare(that.mImgScale, mImgScale) != 0) return false;
        if (mIsOldStyle != that.mIsOldStyle) return false;
        if (mIsLandscape != that.mIsLandscape) return false;
        if (mIsScoreStyle != that.mIsScoreStyle) return false;
        // The entity and the list are compared with their own equals, and null matches only null.
        if (mQTQuestionEntity != null ? !mQTQuestionEntity.equals(that.mQTQuestionEntity) : that.mQTQuestionEntity != null)
            return false;
        return mQTQuestionEntityList != null ? mQTQuestionEntityList.equals(that.mQTQuestionEntityList) : that.mQTQuestionEntityList == null;
    }

    /**
     * Folds each field in the same order as equals, multiplying by 31 at each step, so equal
     * objects give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = sceneType;
        result = 31 * result + clientType;
        result = 31 * result + (isShowAnswer ? 1 : 0);
        result = 31 * result + (isShowExplain ? 1 : 0);
        result = 31 * result + (isShowCountdown ? 1 : 0);
        result = 31 * result + (isHideStem ? 1 : 0);
        result = 31 * result + (isSeekHelp ? 1 : 0);
        result = 31 * result + (isPlaying ? 1 : 0);
        result = 31 * result + (isSingleCorrectStrokes ? 1 : 0);
        result = 31 * result + (isAutoProofreadMatchCase ? 1 : 0);
        result = 31 * result + mTextSize;
        // Zero of either sign adds 0, because -0.0f != +0.0f is false in Java; any other value
        // adds its raw bit pattern.
        result = 31 * result + (mImgScale != +0.0f ? Float.floatToIntBits(mImgScale) : 0);
        result = 31 * result + (mIsOldStyle ? 1 : 0);
        result = 31 * result + (mIsLandscape ? 1 : 0);
        result = 31 * result + (mIsScoreStyle ? 1 : 0);
        result = 31 * result + (mQTQuestionEntity != null ? mQTQuestionEntity.hashCode() : 0);
        result = 31 * result + (mQTQuestionEntityList != null ? mQTQuestionEntityList.hashCode() : 0);
        return result;
    }
}
