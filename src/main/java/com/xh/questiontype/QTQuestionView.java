/*
 * Hosts a question page: the constructor reads the scene type from XML attributes, inflates the
 * question layout and builds a QTBaseView plus a FrameLayout below it. setQuestion(QTQuestion)
 * first resets the left and right margins and the shared size values, then hands the question, the
 * scroll layout and the FrameLayout to QTBaseView. getQuestion reads the answered question back
 * from QTBaseView and pushes its seek-help flag into every result entry. The IQTQuestion overload
 * can instead replace all children with an ExhibitionLayout, after which the QTBaseView fields are
 * null and every method that forwards to QTBaseView does nothing.
 */
package com.xh.questiontype;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synevia.format.IQTQuestion;
import com.synevia.format.impl.QTQuestionFormatUtils;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.old.QTCorrectReviseQuestionSingleSceneOld;
import com.xh.questiontype.old.QTCorrectSingleQuestionSceneOld;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.scene.QTCorrectReviseQuestionSingleScene;
import com.xh.questiontype.scene.QTCorrectSingleQuestionScene;
import com.xh.questiontype.utils.JsoupBuilderUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTNbspUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.ExhibitionLayout;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * A vertical LinearLayout whose first child is the inflated question layout and whose second child
 * is mScrollContentFl, unless both are swapped out for the exhibition layout.
 */
public class QTQuestionView extends LinearLayout {
    private static final String TAG = "QTQuestionView";
    /**
     * 最近一次调用 setQuestion 的时间
     */
    private long mStart;
    /**
     * 获取QTQuestion对象之前是否捕获了异常(初始化部分布局失败等)
     */
    private boolean mHasCatchException;

    /**
     * Created once in init with the XML scene type; nulled when the exhibition layout takes over,
     * which is why each forwarding method checks it first.
     */
    private QTBaseView mQTBaseView;
    /**
     * Found inside the inflated layout and passed to QTBaseView.setQuestion; its parent is a
     * FrameLayout, so adaptationQuestionView casts its params to FrameLayout.LayoutParams.
     */
    private View mScrollLayout;
    /**
     * Added directly to this LinearLayout, so its params are LinearLayout.LayoutParams; also
     * passed to QTBaseView.setQuestion.
     */
    private FrameLayout mScrollContentFl;
    /**
     * The last question stored by a successful setQuestion, replaced by QTBaseView's copy in
     * getQuestion and set to null by release.
     */
    private QTQuestion mQuestion;

    /**
     * Stays null until the IQTQuestion overload first receives a scene-14 QTExcellentQuestion;
     * once it exists, later calls only feed it new data.
     */
    private ExhibitionLayout exhibitionLayout;//优秀组合卷目录页

    public QTQuestionView(Context context) {
        this(context, null);
    }

    public QTQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A missing qt_question_scene attribute gives -1; the value is fixed for the life of the
        // view because QTBaseView receives it only in its constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QTQuestionView);
        // 场景类型
        int sceneType = typedArray.getInt(R.styleable.QTQuestionView_qt_question_scene, -1);
        // The TypedArray is recycled right after the single read, since nothing else is read from
        // it.
        typedArray.recycle();
        setOrientation(VERTICAL);

        // Inflated with a null root and then added to this view, so its position comes from
        // addView order: first child, above mScrollContentFl.
        FrameLayout questionLayout = (FrameLayout) View.inflate(context, R.layout.qt_layout_question, null);
        addView(questionLayout);

        RelativeLayout qt_base_view_rl = (RelativeLayout) questionLayout.findViewById(R.id.qt_base_view_rl);
        // Put inside a RelativeLayout, which is why adaptationQuestionView can cast its params to
        // RelativeLayout.LayoutParams.
        mQTBaseView = new QTBaseView(context, sceneType);
        qt_base_view_rl.addView(mQTBaseView);
        mScrollLayout = questionLayout.findViewById(R.id.qt_scroll_layout);
        mScrollContentFl = new FrameLayout(context);
        // Added after the question layout, so in this vertical layout it sits below it.
        addView(mScrollContentFl);
    }

    /**
     * 设置题目数据(可包含已作答的数据)
     */
    public void setQuestion(@NonNull QTQuestion question) throws java.lang.Exception {
        // The start time used by getQuestion to measure the gap between setting and reading a
        // question.
        mStart = System.currentTimeMillis();
        // Raised before the work and lowered only after QTBaseView.setQuestion returns; if any
        // step throws, the flag stays true and getQuestion returns the previously stored question
        // without asking QTBaseView.
        mHasCatchException = true;
        // Margins are set before QTBaseView lays out the question, so its content is laid out with
        // the new width.
        adaptationQuestionView();
        updateAdaptationSizes();
        mQTBaseView.setQuestion(question, mScrollLayout, mScrollContentFl);
        mHasCatchException = false;
        // Stored only after success, so a failed call leaves mQuestion at the earlier question, or
        // null if there was none.
        this.mQuestion = question;
    }

    /**
     * 文本适配: 按多余空间调整左右边距
     */
    private void adaptationQuestionView() {
        // Both sides default to 0, so on the older note version any earlier side margins are
        // cleared rather than kept.
        int redundantSpaceLeft = 0;
        int redundantSpaceRight = 0;
        // The extra space is read only when the note was made with the newer version.
        boolean newVersion = TextViewAdaptationUtil.isNoteCreatedNewVersion();
        if (newVersion) {
            redundantSpaceLeft = TextViewAdaptationUtil.getRedundantSpaceLeft();
            redundantSpaceRight = TextViewAdaptationUtil.getRedundantSpaceRight();
        }
        RelativeLayout.LayoutParams qTBaseViewlp = (RelativeLayout.LayoutParams) mQTBaseView.getLayoutParams();
        // Only left and right are replaced; top and bottom keep the values the layout already had.
        qTBaseViewlp.setMargins(redundantSpaceLeft, qTBaseViewlp.topMargin, redundantSpaceRight, qTBaseViewlp.bottomMargin);
        mQTBaseView.setLayoutParams(qTBaseViewlp);
        FrameLayout.LayoutParams scrollLayoutLp = (FrameLayout.LayoutParams) mScrollLayout.getLayoutParams();
        scrollLayoutLp.setMargins(redundantSpaceLeft, scrollLayoutLp.topMargin, redundantSpaceRight, scrollLayoutLp.bottomMargin);
        mScrollLayout.setLayoutParams(scrollLayoutLp);
        // The same side margins go on all three views, so the question area, the scroll layout and
        // the content below stay aligned.
        LinearLayout.LayoutParams scrollContentFlLp = (LinearLayout.LayoutParams) mScrollContentFl.getLayoutParams();
        scrollContentFlLp.setMargins(redundantSpaceLeft, scrollContentFlLp.topMargin, redundantSpaceRight, scrollContentFlLp.bottomMargin);
        mScrollContentFl.setLayoutParams(scrollContentFlLp);
    }

    private void updateAdaptationSizes() {
        // Both utilities are refreshed through static calls before each new question is shown.
        QTNbspUtils.updateMixedSizes();
        QTHandWriteViewFactor.updateMixedSizes();
    }

    /**
     * 场景类型为14的优秀组合卷, 展示目录页
     */
    public void setQuestion(@NonNull IQTQuestion question) {
        // Only scene type 14 that is also a QTExcellentQuestion is handled; any other IQTQuestion
        // is ignored with no change to the view.
        if (question.getSceneType() == 14 && question instanceof QTExcellentQuestion) {
            initOrRefreshExhibitionLayout((QTExcellentQuestion) question);
        }
    }

    /**
     * @description:目录页的列表展示
     */
    private void initOrRefreshExhibitionLayout(@NonNull QTExcellentQuestion question) {
        // The first call removes the question layout and nulls the QTBaseView fields; the
        // QTQuestion overload dereferences these fields, so it needs a view that has not switched
        // to the exhibition layout.
        if (exhibitionLayout == null) {
            removeAllViews();
            mQTBaseView = null;
            mScrollContentFl = null;
            mScrollLayout = null;
            exhibitionLayout = new ExhibitionLayout(getContext(), question);
            addView(exhibitionLayout);
        } else {
            //设置数据
            exhibitionLayout.setData(question);
        }
        // The same margin rule as adaptationQuestionView, applied on both the create and the
        // refresh path.
        int redundantSpaceLeft = 0;
        int redundantSpaceRight = 0;
        boolean newVersion = TextViewAdaptationUtil.isNoteCreatedNewVersion();
        if (newVersion) {
            redundantSpaceLeft = TextViewAdaptationUtil.getRedundantSpaceLeft();
            redundantSpaceRight = TextViewAdaptationUtil.getRedundantSpaceRight();
        }
        // The exhibition layout is a direct child of this LinearLayout, so its params are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams qTBaseViewlp = (LinearLayout.LayoutParams) exhibitionLayout.getLayoutParams();
        qTBaseViewlp.setMargins(redundantSpaceLeft, qTBaseViewlp.topMargin, redundantSpaceRight, qTBaseViewlp.bottomMargin);
        exhibitionLayout.setLayoutParams(qTBaseViewlp);
    }

    /**
     * 获取包含作答数据的Question对象
     */
    public QTQuestion getQuestion() {
        // Set when the last setQuestion threw partway; the stored question is returned as is and
        // may be null.
        if (mHasCatchException) {
            QTLogUtils.e(TAG, "getQuestion() >>> mHasCatchException_true");
            return mQuestion;
        }
        long duration = System.currentTimeMillis() - mStart;
        // The check only logs; for example, a read 300 ms after setQuestion logs "300ms" and still
        // goes on to read the question.
        if (duration < 500) {
            QTLogUtils.e(TAG, "从setQuestion()到getQuestion()间隔小于500毫秒...>>> " + duration + "ms <<<");
        }
        // After the switch to the exhibition layout there is no QTBaseView, so the stored question
        // is returned unchanged.
        if (mQTBaseView != null) {
            mQuestion = mQTBaseView.getQuestion();
        }
        if (mQuestion != null) {
            //将求助状态同步到作答结果
            setSeekHelp(mQuestion.isSeekHelp());
        }
        return mQuestion;
    }

    /**
     * 获取题干的富文本, 之后恢复原字号与答案显示状态
     *
     * @param fontSize   期望将文字调整到的目标大小
     * @param ignoreAnwser 是否忽略标准答案
     */
    public SpannableStringBuilder getStemBuilder(int fontSize, boolean ignoreAnwser) {
        // The shared question is changed for the build and restored in the finally block, even if
        // the build throws. For example, with stored size 20 and fontSize 30, the builder is made
        // at 30 and the question goes back to 20.
        if (mQuestion != null) {
            int oldTextSize = mQuestion.getTextSize();
            boolean oldShowAnswer = mQuestion.isShowAnswer();
            mQuestion.setTextSize(fontSize);
            // ignoreAnwser true hides the standard answer in the built text.
            mQuestion.setShowAnswer(!ignoreAnwser);
            try {
                return JsoupBuilderUtils.fromQTQuestionBuilder(mQuestion, Color.parseColor("#333333"));
            } catch (Exception e) {
                e.printStackTrace();
                // Returns null both when the build fails and when no question has been set.
                return null;
            } finally {
                mQuestion.setTextSize(oldTextSize);
                mQuestion.setShowAnswer(oldShowAnswer);
            }
        }
        return null;
    }

    /**
     * 同@getStemHtml(QTBaseView qtBaseView, int textSize, boolean ignoreWebViewTag)
     */
    @Deprecated
    public String getStemHtml(int textSize, boolean ignoreWebViewTag) {
        // Forwards the current QTBaseView, which is null after the exhibition switch, giving "".
        return getStemHtml(mQTBaseView, textSize, ignoreWebViewTag);
    }

    /**
     * 题干Html调整:
     * 1. 清空xhanswer标签;
     * 2. 字体大小;
     */
    @Deprecated
    private String getStemHtml(QTBaseView qtBaseView, int textSize, boolean ignoreWebViewTag) {
        if (qtBaseView != null) {
            String stemHtml = qtBaseView.getStemHtml();
            // A missing stem gives "" rather than null, matching the no-view case below.
            if (stemHtml == null) {
                return "";
            }
            if (ignoreWebViewTag) {
                // Jsoup wraps the fragment in html and body, so body().html() gives back just the
                // fragment after the edit.
                Document doc = Jsoup.parse(stemHtml);
                Elements imgTags = doc.getElementsByTag("xhanswer");
                if (imgTags != null) {
                    // Empties the content of every xhanswer element while leaving the tags in
                    // place.
                    imgTags.empty();
                    stemHtml = doc.body().html();
                }
            }
            // The swap is a literal text replace of the exact "font-size:Npx" form; for example,
            // with question size 24 and textSize 32, "font-size:24px" becomes "font-size:32px". A
            // textSize of 0 or less, or one equal to the current size, leaves the HTML untouched.
            if (textSize > 0 && textSize != mQuestion.getTextSize() && !TextUtils.isEmpty(stemHtml)) {
                stemHtml = stemHtml.replace("font-size:" + mQuestion.getTextSize() + "px", "font-size:" + textSize + "px");
            }
            return stemHtml;
        }
        return "";
    }

    /**
     * 用于在作答中 切换作答与打分样式；
     */
    public boolean switchScoreStyle(boolean isScoreStyle) {
        // Returns false with no change when there is no question or it is already in the requested
        // style.
        if (mQuestion == null || mQuestion.isScoreStyle() == isScoreStyle) {
            return false;
        }
        if (isScoreStyle) {
            // Score style needs a non-empty answer list in which every score is above 0; scores
            // [2, 0] fail on the second entry and return false.
            List<QTQuestionAnswer> answerFileList = mQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
            if (QTUtils.isListEmpty(answerFileList)) {
                return false;
            }
            for (QTQuestionAnswer temp : answerFileList) {
                if (temp.getScore() <= 0) {
                    QTLogUtils.w(TAG, "打分样式下,正确答案中标准分数封装有误;分数必须大于0!!!");
                    return false;
                }
            }
        }
        // Switching back to answer style needs no score checks; the result is QTBaseView's own.
        return mQTBaseView != null && mQTBaseView.switchScoreStyle(isScoreStyle);
    }

    /**
     * 设置画笔或橡皮模式
     */
    public void setPaintOrEraser(int paintOrEraser) {
        if (mQTBaseView == null) {
            return;
        }
        mQTBaseView.setPaintOrEraser(paintOrEraser);
    }

    /**
     * 设置作答画笔的类型
     */
    public void setDrawType(DrawType type) {
        if (mQTBaseView == null) {
            return;
        }
        mQTBaseView.setDrawType(type);
    }

    /**
     * 设置求助状态, 求助时将批改结果置错
     */
    public void setSeekHelp(boolean isSeekHelp) {
        if (mQuestion != null) {
            mQuestion.setSeekHelp(isSeekHelp);
            // The entity's results are rewritten only when a question is present; with none, the
            // call does nothing.
            resetProofreadResultWrong(mQuestion.getQTQuestionEntity(), isSeekHelp);
        }
    }

    /**
     * 更新每个作答结果的求助状态; 求助时置错并标红, 题型10的第一个结果同时置小节批改结果为错
     */
    private void resetProofreadResultWrong(QTQuestionEntity entity, boolean isSeekHelp) {
        // A missing entity or result array leaves the results unchanged.
        if (entity == null) {return;}
        SparseArray<QTResultEntity> sparseArray = entity.getResultDataSparse();
        if (sparseArray == null) {return;}
        // SparseArray keeps keys in ascending order, so index 0 is the entry with the smallest
        // key.
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            QTResultEntity qtResultEntity = sparseArray.get(key);
            // The flag is written in both cases, but the proofread fields change only when it is
            // true; clearing seek help does not restore earlier results.
            qtResultEntity.setSeekHelp(isSeekHelp);
            if (isSeekHelp) {
                // Each entry's proofread result is set to 2 and shown in red.
                qtResultEntity.setProofreadResult((byte) 2);
                qtResultEntity.setShowProofreadRed(true);
                // The section result is set only on the first entry, and only when the question
                // system type is 10.
                if (i == 0) {
                    int qusetionSystemType = entity.getQuestionContent().getQuestionSystemType();
                    if (qusetionSystemType == 10) {
                        qtResultEntity.setSectionProofreadResult((byte) 2);
                    }
                }
            }
        }
    }

    /**
     * @return 题干手写View;
     */
    public HandWritingView getStemHandWritingView() {
        if (mQTBaseView == null) {
            return null;
        }
        // Looked up by id inside QTBaseView, and cast on the assumption that this id is a
        // HandWritingView.
        return (HandWritingView) mQTBaseView.findViewById(R.id.qt_stem_HandWritingView);
    }

    /**
     * 外部UI可使用此方法对当前页面中的笔迹 进行copy
     */
    public void copyAndPasteStroke() {
        if (mQTBaseView == null || mQuestion == null) {
            return;
        }
        QTBaseScene baseScene = mQTBaseView.getBaseScene();
        // Old-style questions go to the old scene classes, others to the current ones; in each
        // branch, scenes of any other class do nothing.
        if (mQuestion.isOldStyle()) {
            if (baseScene instanceof QTCorrectSingleQuestionSceneOld) {
                ((QTCorrectSingleQuestionSceneOld) baseScene).copyAndPasteStroke();
            } else if (baseScene instanceof QTCorrectReviseQuestionSingleSceneOld) {
                ((QTCorrectReviseQuestionSingleSceneOld) baseScene).copyAndPasteStroke();
            }
        } else {
            if (baseScene instanceof QTCorrectSingleQuestionScene) {
                ((QTCorrectSingleQuestionScene) baseScene).copyAndPasteStroke();
            } else if (baseScene instanceof QTCorrectReviseQuestionSingleScene) {
                ((QTCorrectReviseQuestionSingleScene) baseScene).copyAndPasteStroke();
            }
        }
    }

    public boolean isGeometryEditable() {
        // False once the QTBaseView is gone; otherwise QTBaseView decides.
        boolean isGeometryEditable = mQTBaseView != null && mQTBaseView.isGeometryEditable();
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "isGeometryEditable >>> " + isGeometryEditable);
        }
        return isGeometryEditable;
    }

    /**
     * 更新听力播放状态
     */
    public void updateListeningState(boolean listening) {
        if (mQuestion == null || mQTBaseView == null) {
            return;
        }
        // Only question system type 9 with a play button present; the button's selected state and
        // the question's playing flag are set together so they stay in step.
        if (mQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 9 &&
                mQTBaseView.getBaseScene().mPlayImg != null) {
            mQTBaseView.getBaseScene().mPlayImg.setSelected(listening);
            mQuestion.setPlaying(listening);
        }
    }

    /**
     * 设置是否显示计时
     */
    public void setTimeViewVisibility(boolean isVisibility) {
        // Needs a scene from QTBaseView, because getBaseScene is dereferenced without a check.
        if (mQTBaseView != null && mQTBaseView.getBaseScene().mTimeView != null) {
            mQTBaseView.getBaseScene().mTimeView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置展开状态
     */
    public void setExpansionState(boolean isExpansion) {
        if (mQTBaseView != null) {
            mQTBaseView.setExpansionState(isExpansion);
        }
    }

    /**
     * 刷新当前的单题批改场景
     */
    public void refresh() {
        // Only the current single-question correction scene is refreshed; old-style and other
        // scenes are left as they are.
        if (mQTBaseView != null && mQTBaseView.getBaseScene() instanceof QTCorrectSingleQuestionScene){
            ((QTCorrectSingleQuestionScene) mQTBaseView.getBaseScene()).refresh();
        }
    }


    /**
     * 题干展示完成
     */
    public interface IStemViewLoadFinishedListener {
        void onStemViewLoadFinished(View stemView);
    }

    /**
     * This and the setters below forward only while QTBaseView exists; after the exhibition switch
     * the listener is dropped.
     */
    public void setOnStemViewLoadFinishedListener(IStemViewLoadFinishedListener mIStemViewLoadFinishedListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setOnStemViewLoadFinishedListener(mIStemViewLoadFinishedListener);
        }
    }

    /**
     * 设置可变内容的点击监听
     */
    public interface IQTonClickListener {
        void onClick(int currPosition, int newPostion);
    }

    public void setQtOnClickListener(IQTonClickListener mIQTonClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQtOnClickListener(mIQTonClickListener);
        }
    }

    /**
     * 昵称点击监听
     */
    public interface IQTNameClickListener {
        void onClick(String nickName, int writingUserId);
    }

    public void setQTNameClickListener(IQTNameClickListener mIQTNameClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTNameClickListener(mIQTNameClickListener);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (mQTBaseView != null) {
            mQTBaseView.hideKeyboard();
        }
    }

    public void setQTOnLongClickListener(View.OnLongClickListener mIQTOnLongClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTOnLongClickListener(mIQTOnLongClickListener);
        }
    }

    /**
     * 计时的点击监听
     */
    public void setQTTimeClickListener(View.OnClickListener mOnClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTTimeClickListener(mOnClickListener);
        }
    }

    /**
     * 点击修改监听
     */
    public void setQTOnReviseClickListener(IQTOnReviseClickListener mIQTOnReviseClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTOnReviseClickListener(mIQTOnReviseClickListener);
        }
    }

    /**
     * 修改监听接口
     */
    public interface IQTOnReviseClickListener {
        /**
         * @param currPosition 当前页面的索引
         * @param canRevise    是否可以点击修改
         */
        void onClick(int currPosition, boolean canRevise);
    }

    /**
     * @description:听力控制监听
     */
    public interface IQTListeningClickListener {
        void play();

        void pause();
    }

    public void setQTListeningClickListener(IQTListeningClickListener mIQTListeningClickListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTListeningClickListener(mIQTListeningClickListener);
        }
    }


    /**
     * @description:加载下一页监听
     */
    public interface IQTOnLoadMoreListener {
        void loadMore();
    }

    public void setQTOnLoadMoreListener(IQTOnLoadMoreListener mIQTOnLoadMoreListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTOnLoadMoreListener(mIQTOnLoadMoreListener);
        }
    }


    /**
     * @description:完整书籍展示列表监听
     */
    public interface IQTExcellentShowListener {
        void excellentShow(String id, String name, String status);
    }

    public void setQTExcellentShowListener(IQTExcellentShowListener mIQTExcellentShowListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTExcellentShowListener(mIQTExcellentShowListener);
        }
    }

    /**
     * @description:优秀组合卷点击每页列表监听
     */
    public interface IQTExcellentListener {
        /**
         * The boolean is returned to the caller inside QTBaseView.
         */
        boolean excellent(int viewPosition, int viewPageTotal, byte status, boolean isMoreThumbUp);
    }

    public void setQTExcellentListener(IQTExcellentListener mIQTExcellentListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTExcellentListener(mIQTExcellentListener);
        }
    }


    /**
     * @description:优秀组合卷
     */
    public interface IQTDisplayBoardListener {
        void displayBoard(int boardType);
    }

    public void setQTDisplayBoardListener(IQTDisplayBoardListener mIQTDisplayBoardListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setQTDisplayBoardListener(mIQTDisplayBoardListener);
        }
    }

    /**
     * 几何画板手写事件监听
     */
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener iGeometryViewListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setGeometryViewListener(iGeometryViewListener);
        }
    }

    /**
     * @description:题干的相关图片监听
     */
    public interface IStemImgListener {
        void onImgClick(String url);
    }

    public void setStemImgListener(IStemImgListener mIStemImgListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setStemImgListener(mIStemImgListener);
        }
    }

    /**
     * @description: 翻译监听
     */
    public interface IClickTranslateListener {
        void onClickTranslate(String text);
    }

    public void setClickTranslateListener(QTQuestionView.IClickTranslateListener mClickTranslateListener) {
        if (mQTBaseView != null) {
            mQTBaseView.setClickTranslateListener(mClickTranslateListener);
        }
    }


    /**
     * Clears the stored question and calls the static release on the two utility classes before
     * releasing QTBaseView.
     */
    public void release() {
        mQuestion = null;
        QTQuestionFormatUtils.release();
        QTOperateConstant.release();
        if (mQTBaseView != null) {
            mQTBaseView.release();
        }
    }

    /**
     * Kept for callers only; the matching setter below does not store the listener.
     */
    @Deprecated
    public interface IAnswerImgClickListener {
        void onClick(String val);
    }

    /**
     * 已废弃, 不再生效
     */
    @Deprecated
    public void setAnswerImgClickListener(IAnswerImgClickListener answerImgClickListener) {
    }
}
