/*
 * Hosts a question stem as a FrameLayout around one XHTextEditView that subclasses create, style
 * and fill. It keeps the student's typed answers and section picks in the question entity's result
 * sparse array. setQuestion is the entry point: it has the formatter render into the text view,
 * stores the question and entity, sets text metrics and focus, builds the optional section
 * counter, hands content to the subclass, and reports the text view's height to the bridge. Text
 * edits come back through the change listener into saveTextAnswer. Section taps go through
 * updateClickSectionHolder into an ordered set, which getQuestion later copies into the result
 * entries.
 */
package com.xh.questiontype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.InputSpanListener;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.format.QTQuestionFormatClientBase;
import com.xh.questiontype.holder.SectionClickHolder;
import com.xh.questiontype.scene.QTCorrectSingleScene;
import com.xh.questiontype.scene.i.IStemBridgeListener;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Q is the question type and F a formatter bound to the same Q, so setQuestion can pass the
 * question straight to the formatter.
 */
public abstract class StemTextBaseView<Q extends QTQuestion, F extends QTQuestionFormatClientBase<Q>> extends FrameLayout implements IStemView<Q, F> {

    public static final String TAG = "StemTextBaseView";
    /**
     * 富文本化后的实体数据
     */
    protected QTQuestionEntity mQtQuestionEntity;
    /**
     * Assigned together with the entity in setQuestion and cleared by release, so helpers that
     * check it for null treat a released view as having no question.
     */
    protected Q mQtQuestion;
    protected F mQuestionFormat;
    /**
     * 题干核心控件
     */
    protected XHTextEditView mXHTextEditView;
    /**
     * 是否显示省略号 还是空格 在富文本化的地方使用，默认省略号显示为空格
     */

    protected boolean mIsShowSBNbsp = true;

    /**
     * 判型二级 拖动 子级 可能是 二级-四级
     */
    protected TextView mSectionTv;
    /**
     * 如果是可拖动父类型 时 内部子位置 个数索引
     */
    protected TreeSet<SectionClickHolder> mSectionSelectedSets;
    /**
     * 是否是 拖动操作阅卷。可能是 判型二级-四级
     */
    protected boolean mIsSectionDoing;


    /**
     * 是否拦截滑动事件
     */
    protected boolean mIsConsumeClick;

    /**
     * Pattern for the section counter: the first %d is the answers left (answer count minus
     * selected sections), the second is the total answer count.
     */
    protected String mSectionRemainStr = "剩余%d/共%d";
    protected IStemImgLoadStateListener mStemImgLoadStateListener;

    public StemTextBaseView(@NonNull Context context) {
        this(context, null);
    }

    public StemTextBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. initView runs before initListener so the listener can
     * attach to the created text view. Because the abstract initCoreTextView and
     * initQtOnClickListener are called from this constructor, subclass implementations run before
     * the subclass's own field initializers.
     */
    public StemTextBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    protected IStemBridgeListener mStemBridgeListener;

    /**
     * Kept as a field because section mode later changes its top margin to make room for the
     * counter label above the text.
     */
    protected FrameLayout.LayoutParams mTextEditParams;

    /**
     * Returns true only when the system type is 3, 4 or 5 and the first answer's input type is 2.
     * Every other path, including a missing entity or any other system type, ends at false.
     */
    protected boolean isClickNeedChange() {
        if (mQtQuestionEntity == null) return false;
        QTQuestionContent questionContent = mQtQuestionEntity.getQuestionContent();
        int systemType = questionContent.getQuestionSystemType();
        int inputType;
        switch (systemType) {
            case 3:
            case 4:
            case 5:
                // An empty answer list for types 3, 4 and 5 is skipped, and only the first
                // answer's input type is checked.
                if (QTUtils.isListEmpty(questionContent.getAnswerFileList())) break;
                inputType = questionContent.getAnswerFileList().get(0).getInputType();
                if (inputType == 2) {
                    return true;
                }
                break;
            default:
        }
        return false;
    }


    /**
     * 保存 答案
     *
     * @param text       修改的答案
     * @param spanIndex  在可见文本中的索引
     */
    protected void saveTextAnswer(String text, int spanIndex) {
        // Replies are keyed by span index, so a second edit to the same blank overwrites the reply
        // in the existing entry instead of adding another. An entry is created the first time a
        // blank is edited, and edits are dropped while no entity is loaded.
        if (null == mQtQuestionEntity) return;
        SparseArray<QTResultEntity> resultDataSparse = mQtQuestionEntity.getResultDataSparse();
        QTResultEntity resultEntity = resultDataSparse.get(spanIndex);
        if (resultEntity == null) {
            resultEntity = new QTResultEntity();
            resultDataSparse.put(spanIndex, resultEntity);
        }
        resultEntity.setIndex(spanIndex);
        resultEntity.setStuReply(text);

    }




    /**
     * 一级扫描 判断题 / 二级 批改 题
     */
    protected byte updateStemProofreadResult(byte proofreadResult, int spanIndex) {
        // Maps a scanned result onto the stored one and requires a loaded entity. For system type
        // 5, input 1 becomes 3, input 3 keeps the default 2, and anything else becomes 1. For
        // other types, input 1 keeps 2 and anything else becomes 1. So type 5 with input 1 returns
        // 3, while type 2 with input 1 returns 2.
        int systemType = mQtQuestionEntity.getQuestionContent().getQuestionSystemType();
        // 默认是错
        int modifyResult = 2;

        /*
         * 需求
         * 判断： 对 / 错
         * 二级批改： 拖动子题： 对 / 错 / 半对
         */
        if (systemType == 5) {
            switch (proofreadResult) {
                case 1:
                    modifyResult = 3;
                    break;
                case 3:
                    break;
                default:
                    modifyResult = 1;
                    break;

            }
        } else {
            switch (proofreadResult) {
                case 1:
                    break;
                default:
                    modifyResult = 1;
                    break;

            }
        }

        // The mapped value is returned even when the span has no result entry; only an existing
        // entry is flagged red and updated.
        QTResultEntity resultEntity = mQtQuestionEntity.getResultDataSparse().get(spanIndex);
        if (resultEntity != null) {
            resultEntity.setShowProofreadRed(true);
            resultEntity.setProofreadResult((byte) modifyResult);
            // 过期版 批改 单题页面
            if (!mQtQuestion.isOldStyle() && mStemBridgeListener instanceof QTCorrectSingleScene) {
                ((QTCorrectSingleScene) mStemBridgeListener).onStemProofreadImgClick(resultEntity);
            }

        }
        return (byte) modifyResult;
    }

    /**
     * 是否是判断题
     */
    protected boolean isJudge() {
        if (null == mQtQuestionEntity) return false;
        return mQtQuestionEntity.getQuestionContent().getQuestionSystemType() == 2;
    }

    /**
     * 当前场景
     */
    protected boolean isSceneType(int sceneType) {
        // False while no question is set, so scene checks made before setQuestion or after release
        // never match.
        return mQtQuestion != null && mQtQuestion.getSceneType() == sceneType;
    }


    /**
     * Any event whose first pointer is a stylus is intercepted, so child views such as the text
     * view never get pen input and it goes to this view's own onTouchEvent. Finger and mouse
     * events keep FrameLayout's default handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 笔迹拦截父类处理方案
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS ) {
            //用笔点击的,直接跳过父类的处理
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    private void initView(Context context) {

        // Minimum width is the full screen width, so the stem does not measure narrower than the
        // screen even inside a wrap-content parent.
        setMinimumWidth(XHScreenUtil.getScreenWidth());
        mXHTextEditView = initCoreTextView(context);
        mXHTextEditView.setBackgroundColor(Color.WHITE);
        mTextEditParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mXHTextEditView, mTextEditParams);

    }

    private void initListener() {
        initQtOnClickListener();
        if (mXHTextEditView != null)
            mXHTextEditView.setOnTextChangeListener(new XHTextEditView.OnTextChangeListener() {
                @Override
                public void onTextChanged(InputSpanListener inputSpan) {
                    saveTextAnswer(inputSpan.getText(), inputSpan.getIndex());
                }
            });
    }


    @Override
    public void setQuestion(@NonNull Q question, F stemFormat) throws Exception {
        // If the text view is missing the method returns before anything is stored, leaving the
        // previous question in place. The formatter renders before the question and entity fields
        // are replaced, and a null formatter skips rendering but is still stored.
        long start = System.currentTimeMillis();
        if (mXHTextEditView == null) return;
        if (stemFormat != null) {
            stemFormat.setTarget(mXHTextEditView, getStemSpanClickListener());
            stemFormat.formatQuestion(question);
        }

        mQuestionFormat = stemFormat;
        mQtQuestion = question;
        mQtQuestionEntity = question.getQTQuestionEntity();
        // 如果是单题纠错的，将不再显示省略号
        mIsShowSBNbsp = !mQtQuestion.isSingleCorrectStrokes();
        // 保存位置模型
        if (!TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // Only when isNoteCreatedNewVersion is false: builds a metric model from the dp
            // paddings, zero bottom padding, a 16dp spacing value, multiplier 1 and the question's
            // text size, and hands it to the text view.
            TextViewMetricModel metricModel = new TextViewMetricModel(mPaddingLeft, mPaddingTop, mPaddingRight, 0, DensityUtil.dp2px(16),
                    1, mQtQuestion.getTextSize());
            mXHTextEditView.setOldVersionTextViewMetricModel(metricModel);
        }
        mXHTextEditView.setLineSpacing(16, 1);
        mXHTextEditView.setPadding(18, 10, 10, 0);
        mXHTextEditView.setTypeface(Typeface.DEFAULT);
        mXHTextEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, question.getTextSize());

        // Focus follows isKeyboardDoing, so the text view can take keyboard focus only in the
        // cases that method allows.
        boolean keyboardDoing = isKeyboardDoing(question);
        mXHTextEditView.setFocusable(keyboardDoing);
        mXHTextEditView.setFocusableInTouchMode(keyboardDoing);


        // Section setup runs before the subclass fills the content, so the counter label and the
        // text view's top margin are already in place.
        initSectionDoingView(question, mQtQuestionEntity);

        initCoreStemContent(question, mQtQuestionEntity);

        if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG, "setQuestion() 耗时 = [" + (System.currentTimeMillis() - start) + "毫秒]");
        // The height is read in a posted runnable rather than directly, because the new text has
        // not been laid out at this point.
        mXHTextEditView.post(new Runnable() {
            @Override
            public void run() {
                if (mStemBridgeListener != null) {
                    mStemBridgeListener.onStemHeightFinished(mXHTextEditView.getHeight());
                }

            }
        });
    }

    /**
     * 避免如电子纠错等 客观题 键盘可以操作
     */
    private boolean isKeyboardDoing(Q question) {
        // Only scene type 1 can allow input. As a side effect, the first answer's input type is
        // pushed to the text view. Types 22 and 4 always allow input. Types 3 and 5 allow it only
        // when that input type is 2; an empty answer list leaves it at 0, so they deny it. Every
        // other type denies input.
        if (!isSceneType(1)) return false;

        QTQuestionContent questionContent = question.getQTQuestionEntity().getQuestionContent();
        List<QTQuestionAnswer> answers = questionContent.getAnswerFileList();
        int inputType = 0;
        if (!QTUtils.isListEmpty(answers)) {
            QTQuestionAnswer questionAnswer = answers.get(0);
            int type = questionAnswer.getInputType();
            inputType = type;
            if (mXHTextEditView != null) mXHTextEditView.setXHInputType(type);
        }
        int systemType = questionContent.getQuestionSystemType();
        boolean allowInput;
        switch (systemType) {
            case 22:
                allowInput = true;
                break;
            case 3:
            case 5:
                allowInput = inputType == 2;
                break;
            case 4:
                allowInput = true;
                break;
            default:
                allowInput = false;
                break;
        }
        return allowInput;
    }


    /**
     * 二级拖动提示设置 初始化
     */

    protected void initSectionDoingView(Q question, QTQuestionEntity questionEntity) {
        // Section mode needs system type 10 in scene 1. The set sorts holders by sectionIndex, and
        // the comparator is its only test of equality. So two holders with the same index count as
        // one: adding the second is ignored, and removing either removes the stored one.
        int questionSystemType = questionEntity.getQuestionContent().getQuestionSystemType();
        /*
         二级拖动 1 / 4 需求： 展示个数
         */
        mIsSectionDoing = questionSystemType == 10
                && question.getSceneType() == 1;
        if (mIsSectionDoing) {
            if (mSectionSelectedSets == null) {
                mSectionSelectedSets = new TreeSet<>(new Comparator<SectionClickHolder>() {
                    @Override
                    public int compare(SectionClickHolder sectionClickHolder, SectionClickHolder otherHolder) {
                        return (sectionClickHolder.sectionIndex - otherHolder.sectionIndex);
                    }
                });
            } else {

                mSectionSelectedSets.clear();
            }
            // In multi-subsection mode no counter label is shown. Otherwise any old label is
            // removed first, so labels never stack. A new red label is then inserted at child
            // index 0 at the top end, and the text view's top margin becomes the label height plus
            // the top padding.
            if (QTConfiguration.isMultiSubsectionAnswerType()) resetXHTextEditView();
            else {
                resetXHTextEditView();
                mSectionTv = new TextView(getContext());
                mSectionTv.setGravity(Gravity.CENTER);
                mSectionTv.setTextColor(Color.RED);


                int tvHeight = getResources().getDimensionPixelSize(R.dimen.qt_dp_40);
                LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tvHeight);
                tvParams.setMargins(0, 0, mPaddingLeft, 0);
                tvParams.gravity = Gravity.TOP | Gravity.END;
                mSectionTv.setLayoutParams(tvParams);
                addView(mSectionTv, 0);
                // 确定距离顶部距离
                mTextEditParams.setMargins(mTextEditParams.leftMargin, tvHeight + mPaddingTop, 0, 0);

                mXHTextEditView.setLayoutParams(mTextEditParams);
            }
        } else {
            resetXHTextEditView();
        }
    }

    /**
     * Acts only when a counter label is attached: it removes the label and restores the top margin
     * to the plain top padding. The left margin is kept, and the right and bottom margins are set
     * to zero.
     */
    private void resetXHTextEditView() {
        if (mSectionTv != null && indexOfChild(mSectionTv) != -1) {
            removeView(mSectionTv);
            mSectionTv = null;
            mTextEditParams.setMargins(mTextEditParams.leftMargin, mPaddingTop, 0, 0);
            mXHTextEditView.setLayoutParams(mTextEditParams);
        }
    }


    @Override
    public void addStemBridge(IStemBridgeListener stemBridge) {
        mStemBridgeListener = stemBridge;
    }

    @Override
    public void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener textViewLoadListener) {
        mTextViewLoadListener = textViewLoadListener;

        // The listener is called once, 300 ms after registration, with the text view. If the
        // listener is replaced before the delay ends, the runnable reads the field and calls the
        // new one.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTextViewLoadListener != null) {
                    mTextViewLoadListener.onStemViewLoadFinished(mXHTextEditView);
                }

            }
        }, 300);


    }

    @Override
    public void load(String jsFunctionString) {
        // Empty strings and strings that start with the javascript: prefix are ignored; anything
        // else must be JSON carrying an index. A missing index (-1) stops processing. imgType
        // defaults to 2, which calls the recognition button hook. imgType 1 passes proofreadResult
        // (default -1, cast to byte) to the proofread hook, and any other imgType does nothing.
        // For example, {"index":3,"imgType":1,"proofreadResult":1} calls onLoadProofreadResult(1,
        // 3). Malformed JSON is only printed.
        if (TextUtils.isEmpty(jsFunctionString) || jsFunctionString.startsWith("javascript:")) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsFunctionString);
            int spanIndex = jsonObject.optInt("index", -1);
            int imgId = jsonObject.optInt("imgType", 2);
            if (spanIndex == -1 || mXHTextEditView == null) {
                return;
            }
            switch (imgId) {
                case 2:
                    onLoadRecIndexBtn(spanIndex);
                    break;
                case 1:
                    byte proofreadResult = (byte) jsonObject.optInt("proofreadResult", -1);
                    onLoadProofreadResult(proofreadResult, spanIndex);
                     break;
                default:
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 纸上扫描更新 题干按钮展示
     */
    protected abstract void onLoadProofreadResult(byte proofreadResult, int spanIndex);

    /**
     * 扫描批改 题干按钮 展示
     */
    protected abstract void onLoadRecIndexBtn(int spanIndex);

    @Override
    public void onHideKeyboard() {
        if (mXHTextEditView != null) {
            mXHTextEditView.hideCursorDrawable();
        }
    }

    /**
     * 判断题 拖动 子位置
     */
    protected void initOrUpdateSectionSets(SectionClickHolder sectionClickHolder) {
        // Status 1 adds the holder to the ordered set and 0 removes the one with the same section
        // index; -1 or any other value leaves the set alone. Only valid in section mode, since the
        // set is created only there.
        switch (sectionClickHolder.sectionStatus) {

            case -1:
                break;
            case 0:
                mSectionSelectedSets.remove(sectionClickHolder);
                break;
            case 1:
                mSectionSelectedSets.add(sectionClickHolder);
                break;
        }
    }

    @Override
    public void getQuestion() {
        // Writes the selected sections into result entries in ascending sectionIndex order, so the
        // k-th pick goes to the entry at key k. Keys beyond the current size get new entries, and
        // the leftover original keys are reset to -1. Example: three entries with picks at
        // sections 7 and 2 give key 0 → 2, key 1 → 7, key 2 → -1. Nothing is written while the
        // sparse array is empty.
        if (mIsSectionDoing) {
            // 存储 判型 数据
            SparseArray<QTResultEntity> resultDataSparse = mQtQuestionEntity.getResultDataSparse();
            if (resultDataSparse == null || resultDataSparse.size() == 0) return;
            int size = resultDataSparse.size();
            int i = 0;
            int sectionIndex;
            for (SectionClickHolder sectionClickHolder : mSectionSelectedSets) {
                QTResultEntity resultEntity;
                if (i >= resultDataSparse.size()) {
                    resultEntity = new QTResultEntity();
                    resultEntity.setIndex(i);
                    resultDataSparse.put(i, resultEntity);
                } else {
                    resultEntity = resultDataSparse.get(i);
                }
                if (resultEntity == null) continue;
                sectionIndex = sectionClickHolder.sectionIndex;
                resultEntity.setSectionIndex(sectionIndex);
                i++;
            }
            if (i < size) {
                for (; i < size; i++) {

                    QTResultEntity resultEntity = resultDataSparse.get(i);
                    if (resultEntity != null) {
                        resultEntity.setSectionIndex(-1);
                    }
                }
            }
        }

    }

    /**
     * 剩余答案个数
     */
    protected void onShowSectionRemain() {
        // Skipped without a label or in multi-subsection mode. For example, 4 answers with 1
        // selected section fills the pattern with 3 and 4. Locale.CHINA only fixes how the digits
        // are formatted.
        if (mSectionTv == null || QTConfiguration.isMultiSubsectionAnswerType()) return;
        int answerCount = mQtQuestionEntity.getQuestionContent().getAnswerFileList().size();
        int count = mSectionSelectedSets == null ? 0 : mSectionSelectedSets.size();
        mSectionTv.setText(String.format(Locale.CHINA, mSectionRemainStr, answerCount - count, answerCount));

    }

    /**
     * 拖动敲定 不同状态显示
     */
    protected SectionClickHolder updateClickSectionHolder(@NonNull SectionClickHolder sectionClickHolder) {
        // 更新线的样式 选择 / 点击
        int sectionStatus = sectionClickHolder.sectionStatus;
        // Toggles a holder between 0 and 1. A switch from 0 to 1 is refused, and the holder is
        // returned unchanged, once the selections already equal the answer count, unless
        // multi-subsection mode removes the limit. Any other status passes through unchanged but
        // is still recoloured, ending with color -1.
        switch (sectionStatus) {

            case 0:
                if (mSectionSelectedSets != null &&
                        mSectionSelectedSets.size() >= mQtQuestionEntity.getQuestionContent().getAnswerFileList().size()
                        && !QTConfiguration.isMultiSubsectionAnswerType()) {
                    QTLogUtils.w(TAG, "sectionStatus == SECTION_DEF; 断句剩余次数已用完!!!");
                    return sectionClickHolder;
                }
                sectionStatus = 1;
                break;
            case 1:
                sectionStatus = 0;
                break;
        }
        // The set must be updated before the counter refreshes, because the counter reads the
        // set's size.
        sectionClickHolder.sectionStatus = sectionStatus;
        // 更新集合
        initOrUpdateSectionSets(sectionClickHolder);

        // 更新 剩余 ui
        onShowSectionRemain();
        int color = -1;
        if (sectionClickHolder.sectionStatus == 1)
            color = QTConstants.PenColor.BLUE;
        else if (sectionClickHolder.sectionStatus == 0)
            color = QTConstants.QTColor.GRAY;
        sectionClickHolder.color = color;
        return sectionClickHolder;
    }

    @Override
    public void setStemImgListener(QTQuestionView.IStemImgListener sceneSwitch) {
        mStemImgListener = sceneSwitch;
    }

    @Override
    public void setStemImgStateListener(IStemImgLoadStateListener stemImgStateListener) {
        mStemImgLoadStateListener = stemImgStateListener;
    }

    /**
     * Always returns null here; subclasses can override it when they have HTML to return.
     */
    @Override
    public String getStemHtml() {
        return null;
    }

    @Override
    public void setClickTranslateListener(QTQuestionView.IClickTranslateListener translateListener) {
        mClickTranslateListener = translateListener;
    }

    @Override
    public void setQtOnClickListener(QTQuestionView.IQTonClickListener qtOnClickListener) {
        mQtOnClickListener = qtOnClickListener;
    }

    @Override
    public void setQTOnLongClickListener(View.OnLongClickListener listener) {
        if (mXHTextEditView != null) mXHTextEditView.setOnLongClickListener(listener);
    }


    /**
     * 清空资源  每次新问题现需要
     */
    @Override
    public void release() {
        // Only the question and entity are dropped. After this, isJudge and isClickNeedChange
        // return false, while the formatter, listeners, section set and label stay as they are
        // until the next setQuestion.
        mQtQuestion = null;
        mQtQuestionEntity = null;
    }

    /*
    ------------子类相关-------
     */

    /**
     * 初始化 主要 题干内容
     *
     * @param question       questionEntity 父类
     * @param questionEntity questionEntity 单题相关实体
     */
    protected abstract void initCoreStemContent(Q question, QTQuestionEntity questionEntity);

    /**
     * 初始化 点击事件
     */
    protected abstract void initQtOnClickListener();

    /**
     * Must return a non-null view, because initView styles and adds it right away. It is called
     * from the constructor before any listener is attached.
     */
    @NonNull
    protected abstract XHTextEditView initCoreTextView(Context context);

    // 拿spanIndex
    protected IStemSpanClickListener getStemSpanClickListener() {
        return null;
    }


    /**
     * Converted from dp once per instance. These initializers belong to this class, so they
     * already hold their values when initView runs inside the constructor.
     */
    protected int mPaddingLeft = DensityUtil.dp2px(18.0F);
    protected int mPaddingTop = DensityUtil.dp2px(10.0F);
    protected int mPaddingRight = DensityUtil.dp2px(10.0F);

    protected QTQuestionView.IStemImgListener mStemImgListener;
    /**
     * 题干 有图片 点击后跳转到笔迹页面 必须有 场景切换实现者！！触发 场景切换
     */
    protected QTQuestionView.IClickTranslateListener mClickTranslateListener;

    protected QTQuestionView.IStemViewLoadFinishedListener mTextViewLoadListener;

    protected QTQuestionView.IQTonClickListener mQtOnClickListener;

}
