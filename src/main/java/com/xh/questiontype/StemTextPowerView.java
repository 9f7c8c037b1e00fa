/*
 * Renders a question stem in an editable text view and routes taps on its spans to answer saving,
 * resource selection, translation, section highlighting and proofread-result changes. When the
 * stem content loads, the view registers itself as the span click listener on the format's node
 * visitor, so span callbacks arrive at the methods below. Each span callback sets mIsConsumeClick.
 * The view's own click listener checks that flag, clears it and returns, so a tap already handled
 * by a span is not handled again as a whole-view tap. In some scene types a plain tap on the view
 * switches every student reply span between the raw reply and a space-padded version aligned to
 * the answer.
 */
package com.xh.questiontype;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.core.base.XHNodeVisitor;
import com.xh.questiontype.core.span.XHStuReplySpan;
import com.xh.questiontype.core.span.XHSubSectionSpan;
import com.xh.questiontype.format.QTQuestionPowerFormat;
import com.xh.questiontype.utils.QTNbspUtils;

/**
 * 题干内容展示
 */
public class StemTextPowerView<Q extends QTQuestion, F extends QTQuestionPowerFormat<Q>>
        extends StemTextBaseView<Q, F> implements IStemSpanClickListener {

    public StemTextPowerView(@NonNull Context context) {
        super(context);
    }

    public StemTextPowerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StemTextPowerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 题干块初始化与刷新点击
     */
    @Override
    protected void initQtOnClickListener() {
        // Without the text view there is nothing to attach the listener to.
        if (mXHTextEditView == null) {
            return;
        }
        mXHTextEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing data or a tap already consumed by a span both end here. The flag is
                // reset in every case, so a stale true value cannot swallow the next real tap.
                if (mQtQuestion == null || mQtQuestionEntity == null
                    || mIsConsumeClick) {
                    //置位回原来的，防止特殊问题锁死
                    mIsConsumeClick = false;
                    return;
                }
                //需要切换点击
                if (isClickNeedChange()) {
                    //点击则切换作答可见
                    switch (mQtQuestion.getSceneType()) {
                        // Only these scene types switch the reply display. Any other scene skips
                        // the switch and just forwards the click below.
                        case 0:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 9: {
                            if (mQuestionFormat != null) {
                                // The state is flipped before the loop, so every span in this pass
                                // is rewritten to the new state.
                                mIsShowSBNbsp = !mIsShowSBNbsp;
                                //必然是XHStuReplySpan
                                SpannableStringBuilder spannableBuilder =
                                    mQuestionFormat.getXHNodeVisitor().getSpannableBuilder();
                                XHStuReplySpan[] stuReplySpans = spannableBuilder.getSpans(0, spannableBuilder.length(),
                                    XHStuReplySpan.class);
                                // Scene 0 pads with the answer-and-proofread-image rule, while the
                                // other listed scenes pad with the at-most rule.
                                boolean needAtMostSpaceMatch = mQtQuestion.getSceneType() != 0;
                                String text;
                                for (XHStuReplySpan stuReplySpan : stuReplySpans) {
                                    // Start and end are read again for each span because each
                                    // replace below can change the text length and shift the
                                    // offsets of later spans.
                                    int start = spannableBuilder.getSpanStart(stuReplySpan);
                                    int end = spannableBuilder.getSpanEnd(stuReplySpan);
                                    QTResultEntity resultEntity =
                                        mQtQuestionEntity.getResultDataSparse().get(stuReplySpan.index);
                                    String stuReply = resultEntity == null ? "" : resultEntity.getStuReply();
                                    //进行对齐
                                    if (mIsShowSBNbsp) {
                                        // The answer list is indexed with the same span index, so
                                        // it must hold an entry for every reply span index.
                                        String answer =
                                            mQtQuestionEntity.getQuestionContent().getAnswerFileList()
                                                .get(stuReplySpan.index).getAnswerContent();
                                        text = needAtMostSpaceMatch ? QTNbspUtils.getAtMostStuReplySpaceByAnswer(answer,
                                            stuReply) :
                                            QTNbspUtils.getStuReplySpaceByAnswerAndStemProofreadImg(answer, stuReply);
                                    } else {
                                        text = stuReply;
                                    }
                                    // An empty replacement would leave the reply span with no
                                    // length. A single space keeps it in the text, so it can still
                                    // be tapped and rewritten on the next switch.
                                    if (TextUtils.isEmpty(text)) {
                                        text = " ";
                                    }
                                    spannableBuilder.replace(start, end, text);
                                }
                                // Setting the edited builder again makes the view show the
                                // replaced text.
                                mXHTextEditView.setText(spannableBuilder);
                            }
                            break;
                        }

                    }
                }
                // The outer listener is told with index -1 and 0 whether or not the display was
                // switched.
                if (mQtOnClickListener != null) {
                    mQtOnClickListener.onClick(-1, 0);
                }
            }
        });
    }

    @NonNull
    @Override
    protected XHTextEditView initCoreTextView(Context context) {
        return new XHTextEditView(context);
    }

    /**
     * 题干加载，注册点击监听
     */
    @Override
    protected void initCoreStemContent(Q qtQuestion, QTQuestionEntity qtQuestionEntity) {
        // Registration needs both the view and the format. Without them the stem is left without
        // span callbacks.
        if (mXHTextEditView == null || mQuestionFormat == null) {
            return;
        }
        XHNodeVisitor nodeVisitor = mQuestionFormat.getXHNodeVisitor();
        if (nodeVisitor == null) {
            return;
        }
        // From here on, span taps in this stem arrive at this view's callbacks.
        nodeVisitor.setStemSpanClickListener(this);
        SpannableStringBuilder spannableBuilder = nodeVisitor.getSpannableBuilder();
        //更新分段
        if (mIsSectionDoing) {
            XHSubSectionSpan[] spans = spannableBuilder.getSpans(0, spannableBuilder.length(), XHSubSectionSpan.class);
            for (XHSubSectionSpan span : spans) {
                initOrUpdateSectionSets(span.getSectionHolder());
            }
            onShowSectionRemain();
        }
    }

    /**
     * 题干资源索引按钮加载
     */
    @Override
    protected void onLoadRecIndexBtn(int index) {
        if (mXHTextEditView == null || mQuestionFormat == null) {
            return;
        }
        XHNodeVisitor nodeVisitor = mQuestionFormat.getXHNodeVisitor();
        if (nodeVisitor == null) {
            return;
        }
        // The visitor updates the index button in its spans. The invalidate makes the view redraw
        // with that change.
        nodeVisitor.onLoadRecIndexBtn(index);
        mXHTextEditView.invalidate();
    }

    /**
     * 题干批改结果
     */
    @Override
    protected void onLoadProofreadResult(byte flag, int index) {
        if (mXHTextEditView == null || mQuestionFormat == null) {
            return;
        }
        XHNodeVisitor nodeVisitor = mQuestionFormat.getXHNodeVisitor();
        if (nodeVisitor == null) {
            return;
        }
        // Same pattern as the index button: the visitor applies the flag to the span at this
        // index, then the view redraws.
        nodeVisitor.onLoadProofreadResult(flag, index);
        mXHTextEditView.invalidate();
    }

    /**
     * 图片点击
     */
    @Override
    public void onStemDefImageClick(String imageUrl) {
        // Image taps are not marked as consumed, so the view's own click listener still handles
        // the tap.
        if (mStemImgListener != null) {
            mStemImgListener.onImgClick(imageUrl);
        }
    }

    /**
     * 预览答案对错设置
     */
    @Override
    public void onDoingJudgeClick(int index, String content) {
        //消费，防止区域外层布局的点击
        mIsConsumeClick = true;
        // The tapped content is saved as the text answer for this index.
        saveTextAnswer(content, index);
    }

    /**
     * 预览答案资源点击
     */
    @Override
    public void onDoingRecClick(int index) {
        // Shared with proofreading, correction and index taps, so every resource tap follows one
        // path.
        onStemRecClick(index);
    }

    /**
     * 翻译点击
     */
    @Override
    public void onTranslateClick(String translateContent) {
        //消费，防止区域外层布局的点击
        mIsConsumeClick = true;
        // Without a translate listener the tap is still consumed, but nothing else happens.
        if (mClickTranslateListener != null) {
            mClickTranslateListener.onClickTranslate(translateContent);
        }
    }

    /**
     * 分段点击
     */
    @Override
    public void onSubSectionClick(XHSubSectionSpan clickSpan) {
        //消费
        mIsConsumeClick = true;
        //变更Holder状态
        updateClickSectionHolder(clickSpan.getSectionHolder());
        //进行变色
        clickSpan.updateSectionColor();
    }

    /**
     * 校对资源点击
     */
    @Override
    public void onProofreadRecClick(int index) {
        onStemRecClick(index);
    }

    /**
     * 校对改变点击结果
     */
    @Override
    public byte onProofreadResultClick(byte originFlag, int index) {
        //消费，防止区域外层布局的点击
        mIsConsumeClick = true;
        // The flag returned by the base update is handed back to the span, which shows it as the
        // new result.
        return updateStemProofreadResult(originFlag, index);
    }

    /**
     * 纠错资源点击
     */
    @Override
    public void onCorrectRecClick(int index) {
        onStemRecClick(index);
    }

    /**
     * 题干资源索引点击
     */
    @Override
    public void onRecIndexClick(int index) {
        onStemRecClick(index);
    }

    /**
     * 图片加载状态回调
     */
    @Override
    public void onImageLoadState(int loadState) {
        if (mStemImgLoadStateListener != null) {
            mStemImgLoadStateListener.onImgLoadStateChanged(loadState);
        }
    }

    /**
     * Records the tapped index as the selected index on the entity. It then tells the bridge
     * listener with -1 and the index, and forwards the click unless the scene is 8 and the
     * question is a judgement question.
     */
    private void onStemRecClick(int index){
        //消费
        mIsConsumeClick = true;
        //进行recIndex回调,资源刷新
        if (mQtQuestionEntity != null) {
            mQtQuestionEntity.setSelectedIndex(index);
        }
        if (mStemBridgeListener != null) {
            mStemBridgeListener.change(-1, index);
        }
        if (mQtOnClickListener != null) {
            //场景8且为判断题时不回调点击
            if (!(mQtQuestion.getSceneType() == 8 && isJudge())) {
                mQtOnClickListener.onClick(-1, index);
            }
        }
    }

    @Override
    protected IStemSpanClickListener getStemSpanClickListener() {
        // Returns this view, so the base class can hand it to the visitor as the span click
        // target.
        return this;
    }
}
