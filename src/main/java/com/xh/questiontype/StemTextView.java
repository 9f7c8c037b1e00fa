/*
 * Renders a question stem through an XHRichText view and turns taps on its embedded images,
 * section spans and translate spans into state changes and bitmap swaps. initCoreStemContent
 * builds the HTML, either with the old-style formatter or from the question format, and hands it
 * to the rich text view along with the shared callback. During section work it also wires each
 * section span that has a holder to the section listener. Image taps arrive through the callback
 * and go to the proofread, judge or numbered-button handler according to image type. Each handler
 * finds the single CustomImageSpan covering the holder's range and replaces its bitmap through
 * fillBmp, then sets mIsConsumeClick so the view-level click listener skips its stem toggle once
 * and resets the flag.
 */
package com.xh.questiontype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.format.QTQuestionFormat;
import com.xh.questiontype.format.span.ClickTranslateSpan;
import com.xh.questiontype.format.span.CustomImageSpan;
import com.xh.questiontype.format.span.SectionClickableSpan;
import com.xh.questiontype.holder.SectionClickHolder;
import com.xh.questiontype.old.TextViewHtmlFormatOld;
import com.xh.questiontype.scene.QTCorrectSingleQuestionScene;
import com.xh.questiontype.utils.BitmapUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.richtext.XHRichText;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 题干控制 View，使用 XHRichText 渲染题干内容。
 */
@Deprecated
public class StemTextView<Q extends QTQuestion, F extends QTQuestionFormat<Q>> extends StemTextBaseView<Q, F> {

    /**
     * Last formatted stem string, returned by getStemHtml; it keeps its previous value when a
     * render assigns nothing new.
     */
    private String mHtml;
    /**
     * Created on the first old-style render and reused after that, so its show-blank setting
     * survives between renders.
     */
    private TextViewHtmlFormatOld mTextViewHtmlFormatOld;
    /**
     * Same object that initCoreTextView returns as the core view; every span lookup, redraw and
     * holder query in this class goes through its builder.
     */
    private XHRichText mXHRichText;

    /**
     * The click is marked consumed before the null check, so even a span with no holder suppresses
     * the view-level stem toggle; only holders flagged isCanChange are recolored, via
     * updateClickSectionHolder and then updateSectionText.
     */
    private SectionClickableSpan.ISectionClickListener mSectionClickListener = new SectionClickableSpan.ISectionClickListener() {
        @Override
        public void onSectionClick(View view, SectionClickHolder sectionClickHolder) {
            mIsConsumeClick = true;
            if (sectionClickHolder == null) {
                return;
            }
            if (sectionClickHolder.isCanChange) {
                // 可以换颜色切换
                updateSectionText(updateClickSectionHolder(sectionClickHolder));
            }
        }
    };

    /**
     * Attached to the rich text view on every render; it routes image, translate and link events
     * back into this view.
     */
    private XHRichText.Callback mCallback = new XHRichText.Callback() {
        @Override
        public void onImageClick(TextView textView, SpannableStringBuilder sb, XHRichText.ImageHolder curSelectedHolder,
                XHRichText.ImageHolder imgHolder) {
            if (imgHolder == null) {
                return;
            }
            // A holder with an index is an interactive image: type 1 goes to the proofread handler
            // and type 2 to the button handler. With index -1, only type 0 reaches the stem image
            // listener, and every other combination is ignored.
            int index = imgHolder.getIndex();
            int imgType = imgHolder.getImgType();
            if (index != -1) {
                switch (imgType) {
                    case 1:
                        // 批注画笔
                        onProofreadImgClick(sb, imgHolder);
                        break;
                    case 2:
                        // 图片按钮
                        onImgBtnClick(sb, curSelectedHolder, imgHolder);
                        break;
                    default:
                        break;
                }
            } else if (imgType == 0 && mStemImgListener != null) {
                // 普通题干图片
                mStemImgListener.onImgClick(imgHolder.getSrc());
            }
        }

        @Override
        public void onClickTranslate(View view, ClickTranslateSpan.ClickTranslateHolder clickTranslateHolder) {
            // Nothing is reported unless a format, a holder and a listener are all present; the
            // holder's index selects which translate content the format returns.
            if (mQuestionFormat != null && clickTranslateHolder != null && mClickTranslateListener != null) {
                String clickTranslateContent = mQuestionFormat.getClickTranslateContent(clickTranslateHolder.index);
                if (QTUtils.IS_DEBUG) {
                    QTLogUtils.i(TAG, "点译位置索引:" + clickTranslateHolder.index + "; 点译内容:" + clickTranslateContent);
                }
                mClickTranslateListener.onClickTranslate(clickTranslateContent);
            }
        }

        @Override
        public void onFix(XHRichText.ImageHolder imgHolder) {
            // Types 0 and 3 keep their sizes; every other image type has its width and height
            // reset to -1 before it is laid out.
            int imgType = imgHolder.getImgType();
            if (imgType != 0 && imgType != 3) {
                imgHolder.setWidth(-1);
                imgHolder.setHeight(-1);
            }
        }

        @Override
        public boolean onLinkClick(String url) {
            // Returns true for every URL and opens nothing here.
            return true;
        }
    };

    public StemTextView(Context context) {
        // Passes null attributes; the two-argument constructor below passes style 0.
        super(context, null);
    }

    public StemTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public StemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected XHTextEditView initCoreTextView(Context context) {
        // The base class calls this to get its core view; keeping the concrete reference lets the
        // rest of the class use XHRichText-only methods.
        mXHRichText = new XHRichText(context);
        return mXHRichText;
    }

    @Override
    protected void initCoreStemContent(Q qtQuestion, final QTQuestionEntity qtQuestionEntity) {
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "格式化前: " + qtQuestion.getQTQuestionEntity().getQuestionContent().getStemContent());
        }
        // Old-style questions are formatted by the old formatter from the question and entity;
        // new-style ones take the stem already produced by mQuestionFormat.
        if (qtQuestion.isOldStyle()) {
            if (mTextViewHtmlFormatOld == null) {
                mTextViewHtmlFormatOld = new TextViewHtmlFormatOld();
            }
            // 题型切换过程中 setShowSBNbsp 跟随上一次的效果
            mTextViewHtmlFormatOld.setShowSBNbsp(mIsShowSBNbsp);
            mHtml = mTextViewHtmlFormatOld.getFormatHtml(qtQuestion, qtQuestionEntity);
        } else {
            if (mQuestionFormat != null) {
                // If mQuestionFormat is null, mHtml is left unchanged and the previous stem is
                // rendered again.
                mHtml = mQuestionFormat.getFormatStemContent().toString();
            }
        }

        // 设置图片缩放系数
        mXHRichText.setImageScale(qtQuestion.getImgScale());
        // The callback is attached before text so that the builder produced from mHtml is ready
        // for the section pass that follows.
        mXHRichText.callback(mCallback).text(mHtml);

        // Section wiring happens only while section work is active; otherwise the stem is shown
        // with its spans left unwired.
        if (mIsSectionDoing) {
            SpannableStringBuilder builder = mXHRichText.getBuilder();
            if (builder != null) {
                SectionClickableSpan[] sectionClickableSpans = builder.getSpans(0, builder.length(), SectionClickableSpan.class);
                if (sectionClickableSpans.length > 0) {
                    // 根据 spanStart 从小到大的顺序排列
                    if (QTUtils.IS_SDK_UP_M) {
                        // The sort runs only when IS_SDK_UP_M is set, so on other devices the
                        // spans stay in getSpans order. Starts 12 and 5 give 7, which puts the
                        // span at 5 first.
                        Arrays.sort(sectionClickableSpans, new Comparator<SectionClickableSpan>() {
                            @Override
                            public int compare(SectionClickableSpan sectionClickableSpan1, SectionClickableSpan sectionClickableSpan2) {
                                return sectionClickableSpan1.getSectionClickHolder().start - sectionClickableSpan2.getSectionClickHolder().start;
                            }
                        });
                    }
                }
                // Spans whose holder is null are neither registered nor given the listener.
                for (SectionClickableSpan sectionClickableSpan : sectionClickableSpans) {
                    SectionClickHolder sectionClickHolder = sectionClickableSpan.getSectionClickHolder();
                    if (sectionClickHolder != null) {
                        initOrUpdateSectionSets(sectionClickHolder);
                        sectionClickableSpan.setSectionClickListener(mSectionClickListener);
                    }
                }
                // Called once, after every span with a holder has been registered.
                onShowSectionRemain();
            }
        }
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "格式化后: " + mHtml);
        }
    }

    /**
     * 换颜色切换时，更新当前切换的画笔
     */
    public void updateSectionText(SectionClickHolder sectionClickHolder) {
        // A color of -1 leaves the text untouched.
        if (sectionClickHolder.color != -1) {
            // 先移除原有的前景色，再设置新的颜色
            SpannableStringBuilder sb = mXHRichText.getBuilder();
            // Removing every foreground span that overlaps the range keeps an older color from
            // being drawn along with the new one.
            ForegroundColorSpan[] foregroundColorSpans = sb.getSpans(sectionClickHolder.start,
                    sectionClickHolder.end, ForegroundColorSpan.class);
            if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
                for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {
                    sb.removeSpan(foregroundColorSpan);
                }
            }
            // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge
            // of the section.
            sb.setSpan(new ForegroundColorSpan(sectionClickHolder.color), sectionClickHolder.start,
                    sectionClickHolder.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Setting the same builder again makes the view redraw with the changed spans.
            mXHRichText.setText(sb);
        }
    }

    @Override
    protected void onLoadRecIndexBtn(int index) {
        SparseArray<XHRichText.ImageHolder> imgHolderSparseArray = mXHRichText.getDoingImgHolderSparse();
        if (imgHolderSparseArray == null || imgHolderSparseArray.size() == 0) {
            return;
        }
        XHRichText.ImageHolder imgHolder;
        imgHolder = imgHolderSparseArray.get(index);
        SpannableStringBuilder sb = mXHRichText.getBuilder();
        if (imgHolder != null && sb != null) {
            onDefaultImgBtnClick(sb, mXHRichText.getCurSelectedHolder(), imgHolder);
        }
    }

    @Override
    protected void onLoadProofreadResult(byte proofreadResult, int index) {
        // The holder gets the new result first; its image is redrawn only when exactly one
        // CustomImageSpan covers its range.
        XHRichText.ImageHolder imageHolder = mXHRichText.getProofreadImageHolderByIndex(index);
        imageHolder.setProofreadResult(proofreadResult);
        SpannableStringBuilder sb = mXHRichText.getBuilder();
        CustomImageSpan[] customImageSpans = sb.getSpans(imageHolder
                .getStart(), imageHolder.getEnd(), CustomImageSpan.class);
        if (customImageSpans.length == 1) {
            CustomImageSpan customImageSpan = customImageSpans[0];
            mXHRichText.fillBmp((XHRichText.UrlDrawable) customImageSpan.getDrawable(), imageHolder, BitmapUtils.createStemProofreadResultBitmap(proofreadResult));
        }
    }

    @Override
    public String getStemHtml() {
        return mHtml;
    }

    @Override
    protected void initQtOnClickListener() {
        // Skipped until the core view exists, since the listener is installed on it.
        if (mXHRichText == null) {
            return;
        }
        mXHRichText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap already consumed by an image or section handler only clears the flag, so
                // the next plain tap is handled normally.
                if (mQtQuestion == null || mIsConsumeClick) {
                    // 点击已被图片或画笔消费，复位标记
                    mIsConsumeClick = false;
                } else {
                    if (isClickNeedChange()) {
                        int sceneType = mQtQuestion.getSceneType();
                        // Old style re-renders only for scene types 3, 4 and 5, when the old
                        // formatter exists and either allows a change or blanks are currently
                        // hidden, and not for single-stroke correction. The early return means the
                        // outer listener is not told.
                        if (mQtQuestion.isOldStyle()) {
                            // 旧样式：切换题干中画笔的显示方式
                            if ((sceneType == 3
                                    || sceneType == 4
                                    || sceneType == 5) &&
                                    (mTextViewHtmlFormatOld != null &&
                                            (mTextViewHtmlFormatOld.isCanChangeTextHtml()
                                                    || !mIsShowSBNbsp))
                                    // 过滤单个画笔批改
                                    && !mQtQuestion.isSingleCorrectStrokes()) {
                                // The flag is flipped before re-rendering because
                                // initCoreStemContent passes it to the old formatter through
                                // setShowSBNbsp.
                                mIsShowSBNbsp = !mIsShowSBNbsp;
                                initCoreStemContent(mQtQuestion, mQtQuestionEntity);
                                return;
                            }
                        } else {
                            // 新样式：切换完整题干的显示
                            if (sceneType == 0 || sceneType == 7 || sceneType == 9 ||
                                    sceneType == 3 || sceneType == 4 || sceneType == 5) {
                                if (mQuestionFormat != null) {
                                    // New style passes the flag before flipping it: when the flag
                                    // is false, the stem is rendered with setShowFullStem(false)
                                    // and the flag then becomes true.
                                    mQuestionFormat.setShowFullStem(mIsShowSBNbsp);
                                    initCoreStemContent(mQtQuestion, mQtQuestionEntity);
                                    mIsShowSBNbsp = !mIsShowSBNbsp;
                                }
                            }
                        }
                    }
                    if (mQtOnClickListener != null) {
                        // A plain stem tap reports question index -1 and letter index 0.
                        mQtOnClickListener.onClick(-1, 0);
                    }
                }
            }
        });
    }

    /**
     * Consumes the click, saves the tapped index as the selected one and informs the bridge
     * listener before any image changes. Only changeable images are redrawn.
     */
    private void onImgBtnClick(SpannableStringBuilder sb, XHRichText.ImageHolder curSelectedHolder, XHRichText.ImageHolder imgHolder) {
        mIsConsumeClick = true;
        int curLetterIndex = imgHolder.getIndex();

        mQtQuestionEntity.setSelectedIndex(curLetterIndex);
        int curQuestionIndex = imgHolder.getQuestionIndex();

        if (mStemBridgeListener != null) {
            mStemBridgeListener.change(curQuestionIndex, curLetterIndex);
        }
        if (imgHolder.isImgCanChange()) {
            // A judge status other than -1 marks a judge pair. Other images use the default
            // handler, except when the bridge listener is a QTCorrectSingleQuestionScene and the
            // holder's wrong-answer count is 0.
            if (imgHolder.getJudgeImgStatus() != -1) {
                // 判断题的处理方式
                onJudgeImgBtnClick(sb, imgHolder);
            } else if (!(mStemBridgeListener instanceof QTCorrectSingleQuestionScene &&
                    imgHolder.getWrongAnswerCount() == 0)) {
                onDefaultImgBtnClick(sb, curSelectedHolder, imgHolder);
            }
        }
        if (mQtOnClickListener != null) {
            // The outer listener is told about every button tap except judge taps in scene type 8.
            if (mQtQuestion.getSceneType() != 8
                    || !isJudge()) {
                mQtOnClickListener.onClick(curQuestionIndex, curLetterIndex);
            }
        }
    }

    /**
     * Judge images come in pairs, and each holder's status toggles between an unselected value and
     * a selected value. Status 0 becomes 1 and 2 becomes 3 on the partner, which is redrawn as
     * default. Status 1 becomes 0 and 3 becomes 2 on the tapped holder, which is redrawn as
     * selected. Without a partner nothing changes.
     */
    private void onJudgeImgBtnClick(SpannableStringBuilder sb, XHRichText.ImageHolder imgHolder) {
        int letterCount = imgHolder.getIndex();
        int status = imgHolder.getJudgeImgStatus();
        XHRichText.ImageHolder otherJudgeImgHolder = mXHRichText.getAnotherJudgeHolder(letterCount, imgHolder);
        int otherBitResId = 0;
        if (otherJudgeImgHolder == null) {
            return;
        }
        int otherStatus = otherJudgeImgHolder.getJudgeImgStatus();
        // Example: tapping the right image at status 1 while its wrong partner is at 2 redraws the
        // partner as default wrong with status 3, draws the tapped image as selected right with
        // status 0, and saves "T".
        if (otherStatus == 0) {
            otherBitResId = R.mipmap.qt_ic_tv_judge_right_default;
            // 改变状态
            otherJudgeImgHolder.setJudgeImgStatus(1);
        } else if (otherStatus == 2) {
            otherBitResId = R.mipmap.qt_ic_tv_judge_wrong_default;
            // 改变状态
            otherJudgeImgHolder.setJudgeImgStatus(3);
        }
        if (otherBitResId != 0) {
            // 更新批改结果图
            CustomImageSpan[] customImageSpans = sb.getSpans(otherJudgeImgHolder.getStart(), otherJudgeImgHolder.getEnd(), CustomImageSpan.class);
            if (customImageSpans.length == 1) {
                // 因为每个ImageSpan只会设置一个占位Drawable，所以直接获取第一个位置的元素即可
                CustomImageSpan customImageSpan = customImageSpans[0];
                mXHRichText.fillBmp((XHRichText.UrlDrawable) customImageSpan.getDrawable(), otherJudgeImgHolder,
                        BitmapFactory.decodeResource(getContext().getResources(), otherBitResId));
            }
        }

        String clickResult = "";
        int clickResId = 0;
        if (status == 1) {
            clickResId = R.mipmap.qt_ic_tv_judge_right_selected;
            clickResult = "T";
            // 改变状态
            imgHolder.setJudgeImgStatus(0);
        } else if (status == 3) {
            clickResId = R.mipmap.qt_ic_tv_judge_wrong_selected;
            clickResult = "F";
            // 改变状态
            imgHolder.setJudgeImgStatus(2);
        }
        // A holder already at 0 or 2 gives no resource, so re-tapping a selected judge image
        // neither redraws nor saves. The answer is saved even when the span lookup does not find
        // exactly one span.
        if (clickResId != 0) {
            // 更新批改结果图
            CustomImageSpan[] customImageSpans = sb.getSpans(imgHolder.getStart(), imgHolder.getEnd(), CustomImageSpan.class);
            if (customImageSpans.length == 1) {
                // 因为每个ImageSpan只会设置一个占位Drawable，所以直接获取第一个位置的元素即可
                CustomImageSpan customImageSpan = customImageSpans[0];
                mXHRichText.fillBmp((XHRichText.UrlDrawable) customImageSpan.getDrawable(), imgHolder,
                        BitmapFactory.decodeResource(getContext().getResources(), clickResId));
            }
            saveTextAnswer(clickResult, letterCount);
        }
    }

    private void onDefaultImgBtnClick(SpannableStringBuilder sb, XHRichText.ImageHolder curSelectedHolder, XHRichText.ImageHolder imgHolder) {
        // Moves the selection mark from the current holder to the tapped one, redrawing each
        // image's numbered bitmap.
        int letterIndex = imgHolder.getIndex();
        // 去掉之前的选中状态
        int oldSelectedIndex = -1;
        if (curSelectedHolder != null) {
            oldSelectedIndex = curSelectedHolder.getIndex();

            // Re-tapping the selected index does nothing, unless the question is a judge question
            // in scene type 8 with exactly one answer file; then it is redrawn.
            if (oldSelectedIndex == letterIndex) {
                if (!isJudge() || !isSceneType(8)
                        || mQtQuestionEntity.getQuestionContent().getAnswerFileList().size() != 1) {
                    // 重复选中同一个就不做处理了
                    return;
                }
            }
        }
        // oldSelectedIndex stays -1 without a current holder, so this branch runs only when
        // curSelectedHolder is set.
        if (oldSelectedIndex != -1) {
            // 解除之前的选中效果
            CustomImageSpan[] oldLetterSpan = sb.getSpans(curSelectedHolder.getStart(), curSelectedHolder.getEnd(), CustomImageSpan.class);
            if (oldLetterSpan.length == 1) {
                Bitmap oldBmp;
                if (curSelectedHolder.isCorrect()) {
                    int wrongAnswerCount = curSelectedHolder.getWrongAnswerCount();
                    // A count of -1 means it is not cached yet; it is read from the statistics
                    // entry and stored on the holder. With no entry, -1 is passed to the bitmap.
                    if (wrongAnswerCount == -1) {
                        QTStatisticsEntity statisticsEntity = mQtQuestionEntity.getStatisticsDataSparse().get(curSelectedHolder.getIndex());
                        if (statisticsEntity != null) {
                            wrongAnswerCount = statisticsEntity.getWrongAnswerCount();
                            // wrongAnswerCount 缓存到 holder 里
                            curSelectedHolder.setWrongAnswerCount(wrongAnswerCount);
                        }
                    }
                    curSelectedHolder.setStatus(2);
                    oldBmp = BitmapUtils.createRecIndexBitmap(getContext(),
                            R.mipmap.qt_ic_tv_finished_bg,
                            QTConstants.QTColor.TEXT_NUM_FINISHED_COLOR,
                            wrongAnswerCount,
                            true);
                } else {
                    // A missing result falls back to an empty entity.
                    QTResultEntity resultEntity = mQtQuestionEntity.getResultDataSparse().get(oldSelectedIndex, new QTResultEntity());
                    boolean isUndo = false;
                    // In scene type 1, a doing image counts as unanswered when the reply is empty
                    // or only whitespace. Otherwise a proofread result of 0 counts as unanswered,
                    // and in scene type 2 the entry must also not be a help request.
                    boolean isDoing = curSelectedHolder.isDoingImg() && mQtQuestion.getSceneType() == 1;
                    if (isDoing) {
                        // 答题中的图片依赖作答结果判断是否未作答
                        String stuReply = resultEntity.getStuReply();
                        isUndo = TextUtils.isEmpty(stuReply) || TextUtils.isEmpty(stuReply
                                .trim());
                    } else {
                        isUndo = resultEntity.getProofreadResult() == 0;
                        if (mQtQuestion.getSceneType() == 2) {
                            isUndo = isUndo && !resultEntity.isSeekHelp();
                        }

                    }
                    if (isUndo) {
                        // 未作答
                        curSelectedHolder.setStatus(0);
                        oldBmp = BitmapUtils.createRecIndexBitmap(getContext(),
                                R.mipmap.qt_ic_tv_undo_bg,
                                -1,
                                "?");
                    } else {
                        // 已作答
                        curSelectedHolder.setStatus(2);

                        // 多答案就取大的那个
                        int orgIndex = oldSelectedIndex;
                        // The label is the larger of index and sub-index, plus one: index 2 with
                        // sub-index 4 shows "5".
                        int imgMaxCount = curSelectedHolder.getSubIndex();
                        if (imgMaxCount > orgIndex) {
                            orgIndex = imgMaxCount;
                        }
                        oldBmp = BitmapUtils.createRecIndexBitmap(getContext(),
                                R.mipmap.qt_ic_tv_finished_bg,
                                QTConstants.QTColor.TEXT_NUM_FINISHED_COLOR,
                                String.valueOf(orgIndex + 1));
                    }
                }
                mXHRichText.fillBmp((XHRichText.UrlDrawable) oldLetterSpan[0].getDrawable(), curSelectedHolder, oldBmp);
            }
        }
        // 实现选中效果
        CustomImageSpan[] letterSpan = sb.getSpans(imgHolder.getStart(), imgHolder.getEnd(), CustomImageSpan.class);
        // The new selection gets status 1 and the doing background; correct holders show the
        // wrong-answer count, cached the same way as above.
        if (letterSpan.length == 1) {
            imgHolder.setStatus(1);
            Bitmap bmp;
            int letterMaxIndex = imgHolder.getSubIndex();
            if (imgHolder.isCorrect()) {
                int wrongAnswerCount = imgHolder.getWrongAnswerCount();
                if (wrongAnswerCount == -1) {
                    QTStatisticsEntity statisticsEntity = mQtQuestionEntity.getStatisticsDataSparse().get(imgHolder.getIndex());
                    if (statisticsEntity != null) {
                        wrongAnswerCount = statisticsEntity.getWrongAnswerCount();
                        // wrongAnswerCount 缓存到 holder 里
                        imgHolder.setWrongAnswerCount(wrongAnswerCount);
                    }
                }
                bmp = BitmapUtils.createRecIndexBitmap(getContext(),
                        R.mipmap.qt_ic_tv_doing_bg,
                        -1,
                        wrongAnswerCount,
                        true);
            } else {
                // 多答案就取大的那个
                if (letterMaxIndex < letterIndex) {
                    letterMaxIndex = letterIndex;
                }
                bmp = BitmapUtils.createRecIndexBitmap(getContext(),
                        R.mipmap.qt_ic_tv_doing_bg,
                        -1,
                        String.valueOf(letterMaxIndex + 1));
            }

            mXHRichText.fillBmp((XHRichText.UrlDrawable) letterSpan[0].getDrawable(), imgHolder, bmp);
        }
    }


    /**
     * 处理批注画笔的点击事件
     *
     * @param sb        当前 builder
     * @param imgHolder 当前图片描述对象
     */
    private void onProofreadImgClick(SpannableStringBuilder sb, XHRichText.ImageHolder imgHolder) {
        // Consumes the click even when the image cannot change. For a changeable image, the next
        // result comes from updateStemProofreadResult using the current result and index, and is
        // stored before the icon is redrawn.
        mIsConsumeClick = true;
        if (imgHolder.isImgCanChange()) {
            CustomImageSpan[] customImageSpans = sb.getSpans(imgHolder.getStart(), imgHolder.getEnd(), CustomImageSpan.class);
            if (customImageSpans.length == 1) {
                byte currentProofreadResult = (byte) imgHolder.getProofreadResult();
                byte nextProofreadResult = updateStemProofreadResult(currentProofreadResult, imgHolder.getIndex());
                imgHolder.setProofreadResult(nextProofreadResult);
                // 因为每个ImageSpan只会设置一个占位Drawable，所以直接获取第一个位置的元素即可
                CustomImageSpan customImageSpan = customImageSpans[0];
                mXHRichText.fillBmp((XHRichText.UrlDrawable) customImageSpan.getDrawable(), imgHolder,
                        BitmapFactory.decodeResource(getContext().getResources(), initProofreadImgResId(nextProofreadResult)));
            }
        }
    }

    private int initProofreadImgResId(byte status) {
        // Maps result 1 and result 3 to their own icons and every other value to the wrong icon;
        // new-style questions use the small variants, so a question must be set.
        if (status == 1) {
            // 全对
            return mQtQuestion.isOldStyle() ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_red_small;
        } else if (status == 3) {
            // 半对
            return mQtQuestion.isOldStyle() ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_red_small;
        } else {
            // 其他情况按都错处理
            return mQtQuestion.isOldStyle() ? R.mipmap.qt_ic_proofread_wrong_red : R.mipmap.qt_ic_proofread_wrong_red_small;
        }
    }

}
