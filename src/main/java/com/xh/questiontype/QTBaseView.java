package com.xh.questiontype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.format.QTQuestionFormatClientBase;
import com.xh.questiontype.format.QTQuestionPowerFormat;
import com.xh.questiontype.old.QTBrowseSceneOld;
import com.xh.questiontype.old.QTCorrectAllSceneOld;
import com.xh.questiontype.old.QTCorrectReviseAllSceneOld;
import com.xh.questiontype.old.QTCorrectReviseQuestionSingleSceneOld;
import com.xh.questiontype.old.QTCorrectReviseSingleSceneOld;
import com.xh.questiontype.old.QTCorrectSingleQuestionSceneOld;
import com.xh.questiontype.old.QTCorrectSingleSceneOld;
import com.xh.questiontype.old.QTDoingSceneOld;
import com.xh.questiontype.old.QTFinishSceneOld;
import com.xh.questiontype.old.QTProofreadSceneOld;
import com.xh.questiontype.old.QTReviseSceneOld;
import com.xh.questiontype.old.QTSubmitSceneOld;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.scene.QTBrowseScene;
import com.xh.questiontype.scene.QTCorrectAllScene;
import com.xh.questiontype.scene.QTCorrectReviseAllScene;
import com.xh.questiontype.scene.QTCorrectReviseQuestionSingleScene;
import com.xh.questiontype.scene.QTCorrectReviseSingleScene;
import com.xh.questiontype.scene.QTCorrectSingleQuestionScene;
import com.xh.questiontype.scene.QTCorrectSingleScene;
import com.xh.questiontype.scene.QTDoingScene;
import com.xh.questiontype.scene.QTFinishScene;
import com.xh.questiontype.scene.QTProofreadScene;
import com.xh.questiontype.scene.QTQuestionBankScene;
import com.xh.questiontype.scene.QTReviseScene;
import com.xh.questiontype.scene.QTSubmitScene;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 题目主体: 题干控件与覆盖其上的题干手写板, 其下为场景(QTBaseScene)的作答区域与底部布局。
 * 场景类型取自 QTQuestion.getSceneType(), 无效时取布局属性 qt_question_scene;
 * 每次 setQuestion 都重新创建场景, 题干控件按题型选择; 旧样式的题目(isOldStyle)用 old 中的场景与 StemWebView。
 */
public class QTBaseView extends LinearLayout {

    private static final String TAG = "QTBaseView";

    /**
     * stemData 中题干笔迹的字段
     */
    private static final int STEM_STROKES_NONE = 0;
    private static final int STEM_STROKES_STU_REPLY = 1;
    private static final int STEM_STROKES_TCH_CORRECT = 2;
    private static final int STEM_STROKES_STU_REVISE = 3;
    private static final int STEM_STROKES_TCH_CORRECT_REVISE = 4;

    /**
     * 布局属性 qt_question_scene 的值, -1 为未设置
     */
    private final int mDefSceneType;

    private FrameLayout mStemFl;
    /**
     * 题干手写板: 当前场景书写的笔迹
     */
    private HandWritingView mStemHandWritingView;
    /**
     * 题干手写板之下: 之前各步骤的笔迹, 只展示
     */
    private HandWritingView mStemBgHandWritingView;
    private LinearLayout mSceneLl;
    private LinearLayout mBottomLl;

    private IStemView mStemView;
    private QTBaseScene mBaseScene;
    private QTQuestion mQuestion;
    private int mSceneType = -1;

    private QTQuestionView.IStemViewLoadFinishedListener mStemViewLoadFinishedListener;
    private QTQuestionView.IQTonClickListener mQtOnClickListener;
    private QTQuestionView.IQTNameClickListener mNameClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mTimeClickListener;
    private QTQuestionView.IQTOnReviseClickListener mOnReviseClickListener;
    private QTQuestionView.IQTListeningClickListener mListeningClickListener;
    private QTQuestionView.IQTOnLoadMoreListener mOnLoadMoreListener;
    private QTQuestionView.IQTExcellentShowListener mExcellentShowListener;
    private QTQuestionView.IQTExcellentListener mExcellentListener;
    private QTQuestionView.IQTDisplayBoardListener mDisplayBoardListener;
    private HandWritingView.IGeometryViewListener mGeometryViewListener;
    private QTQuestionView.IStemImgListener mStemImgListener;
    private QTQuestionView.IClickTranslateListener mClickTranslateListener;

    /**
     * The stem's image-load state (0 loaded, 1 loading, 2 failed) goes onto the stem board, where
     * QTBaseScene.onStemHeightFinished reads it before letting the board be written on.
     */
    private final IStemImgLoadStateListener mStemImgLoadStateListener = new IStemImgLoadStateListener() {
        @Override
        public void onImgLoadStateChanged(int state) {
            mStemHandWritingView.setTag(R.id.qt_tag_img_state, state);
        }
    };

    /**
     * @param sceneType 布局属性 qt_question_scene 的值, -1 为未设置
     */
    public QTBaseView(Context context, int sceneType) {
        super(context);
        mDefSceneType = sceneType;
        setOrientation(VERTICAL);
        // Full width in whatever parent it is added to (QTQuestionView adds it to a RelativeLayout,
        // whose default is wrap_content).
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.qt_layout_base_view, this);
        mStemFl = findViewById(R.id.qt_stem_fl);
        mStemBgHandWritingView = findViewById(R.id.qt_stem_bg_HandWritingView);
        mStemHandWritingView = findViewById(R.id.qt_stem_HandWritingView);
        mSceneLl = findViewById(R.id.qt_scene_ll);
        mBottomLl = findViewById(R.id.qt_bottom_ll);
        mStemBgHandWritingView.closeHandWrite();
    }

    /**
     * 展示题目: 重建场景
     *
     * @param scrollLayout    题目所在的滚动布局, 新题目从顶部开始展示
     * @param scrollContentFl 滚动布局之外的容器, 场景可把作答区域放入其中
     */
    public void setQuestion(QTQuestion question, View scrollLayout, FrameLayout scrollContentFl) throws Exception {
        int sceneType = question.getSceneType();
        // The attribute is only a fallback: the question's own scene wins whenever it is one this
        // view shows, and the question is given the fallback so its stem renders in that scene.
        if (!isSupportedSceneType(sceneType) && isSupportedSceneType(mDefSceneType)) {
            sceneType = mDefSceneType;
            question.setSceneType(sceneType);
        }
        QTBaseScene scene = createScene(sceneType, question.isOldStyle());
        QTQuestionEntity entity = question.getQTQuestionEntity();

        releaseScene();
        if (scrollContentFl != null) {
            // Views the previous scene moved out of the scroll area go with it.
            scrollContentFl.removeAllViews();
        }
        if (scrollLayout != null) {
            scrollLayout.scrollTo(0, 0);
        }
        mQuestion = question;
        mSceneType = sceneType;

        // The stem board takes no pen until the new stem is laid out (see
        // QTBaseScene.onStemHeightFinished), and then only if the stem's images did not fail; their
        // state comes in while the stem loads.
        mStemHandWritingView.setCanDraw(false);
        mStemHandWritingView.setTag(R.id.qt_tag_img_state, null);
        // The stem is formatted first: formatting validates the question and fills the entity's
        // missing containers (results, stem data, revise data), which the scene reads.
        setStemQuestion(question, entity.getQuestionContent().getQuestionSystemType());
        initStemHandWritingView(entity.getStemData(), sceneType);

        scene.setBottomLl(mBottomLl);
        scene.setScrollContentFl(scrollContentFl);
        scene.setStemHandWritingView(mStemHandWritingView);
        scene.addScene(mSceneLl, question, entity, mStemView);
        mBaseScene = scene;
        setSceneListeners(scene);
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "setQuestion() >>> sceneType = [" + sceneType + "], scene = [" + scene.getClass().getSimpleName() + "]");
        }
    }

    /**
     * @return 包含作答数据的题目; 题干笔迹存入 stemData 中当前场景的字段
     */
    public QTQuestion getQuestion() {
        if (mBaseScene == null) {
            return mQuestion;
        }
        if (mStemView != null) {
            mStemView.getQuestion();
        }
        saveStemStrokes();
        return mBaseScene.getQuestion();
    }

    public String getStemHtml() {
        return mStemView == null ? null : mStemView.getStemHtml();
    }

    public boolean switchScoreStyle(boolean isScoreStyle) {
        return mBaseScene != null && mBaseScene.switchScoreStyle(isScoreStyle);
    }

    /**
     * @param paintOrEraser 0 画笔, 1 橡皮
     */
    public void setPaintOrEraser(int paintOrEraser) {
        QTOperateConstant.getInstance().setPaintOrErase(paintOrEraser);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mStemHandWritingView);
        if (mBaseScene != null) {
            mBaseScene.resetHandWriteViewPaintOrEraser();
        }
    }

    public void setDrawType(DrawType drawType) {
        QTOperateConstant.getInstance().setDrawType(drawType);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(mStemHandWritingView);
        if (mBaseScene != null) {
            mBaseScene.resetHandWriteViewDrawType();
        }
    }

    public QTBaseScene getBaseScene() {
        return mBaseScene;
    }

    public boolean isGeometryEditable() {
        return mStemHandWritingView.isGeometryEditable() || (mBaseScene != null && mBaseScene.isGeometryEditable());
    }

    public void setExpansionState(boolean isExpansion) {
        if (mBaseScene != null) {
            mBaseScene.setExpansionState(isExpansion);
        }
    }

    public void hideKeyboard() {
        if (mStemView != null) {
            mStemView.onHideKeyboard();
        }
        if (mBaseScene != null) {
            mBaseScene.hideKeyboard();
        }
    }

    public void release() {
        releaseScene();
        if (mStemView != null) {
            mStemView.release();
        }
        mQuestion = null;
    }

    public void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener listener) {
        mStemViewLoadFinishedListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setOnStemViewLoadFinishedListener(listener);
        }
    }

    public void setQtOnClickListener(QTQuestionView.IQTonClickListener listener) {
        mQtOnClickListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQtOnClickListener(listener);
        }
    }

    public void setQTNameClickListener(QTQuestionView.IQTNameClickListener listener) {
        mNameClickListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTNameClickListener(listener);
        }
    }

    public void setQTOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
        if (mStemView != null) {
            mStemView.setQTOnLongClickListener(listener);
        }
        if (mBaseScene != null) {
            mBaseScene.setQTOnLongClickListener(listener);
        }
    }

    public void setQTTimeClickListener(View.OnClickListener listener) {
        mTimeClickListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTTimeClickListener(listener);
        }
    }

    public void setQTOnReviseClickListener(QTQuestionView.IQTOnReviseClickListener listener) {
        mOnReviseClickListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTOnReviseClickListener(listener);
        }
    }

    public void setQTListeningClickListener(QTQuestionView.IQTListeningClickListener listener) {
        mListeningClickListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTListeningClickListener(listener);
        }
    }

    public void setQTOnLoadMoreListener(QTQuestionView.IQTOnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTOnLoadMoreListener(listener);
        }
    }

    public void setQTExcellentShowListener(QTQuestionView.IQTExcellentShowListener listener) {
        mExcellentShowListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTExcellentShowListener(listener);
        }
    }

    public void setQTExcellentListener(QTQuestionView.IQTExcellentListener listener) {
        mExcellentListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTExcellentListener(listener);
        }
    }

    public void setQTDisplayBoardListener(QTQuestionView.IQTDisplayBoardListener listener) {
        mDisplayBoardListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setQTDisplayBoardListener(listener);
        }
    }

    public void setGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        mGeometryViewListener = listener;
        // The scenes' writing boards read the listener from the shared pen state, also when they
        // are built after this call.
        QTOperateConstant.getInstance().setGeometryViewListener(listener);
        mStemHandWritingView.setGeometryViewListener(listener);
        if (mBaseScene != null) {
            mBaseScene.setGeometryViewListener(listener);
        }
    }

    public void setStemImgListener(QTQuestionView.IStemImgListener listener) {
        mStemImgListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setStemImgListener(listener);
        }
    }

    public void setClickTranslateListener(QTQuestionView.IClickTranslateListener listener) {
        mClickTranslateListener = listener;
        if (mBaseScene != null) {
            mBaseScene.setClickTranslateListener(listener);
        }
    }

    /**
     * 场景 0-12 (13 答题卷没有场景, 14 优秀展示走 QTQuestionView.setQuestion(IQTQuestion)); 旧样式的题目用 old 中的场景
     */
    private static boolean isSupportedSceneType(int sceneType) {
        return sceneType >= 0 && sceneType <= 12;
    }

    private static QTBaseScene createScene(int sceneType, boolean isOldStyle) {
        switch (sceneType) {
            case 0:
                return isOldStyle ? new QTBrowseSceneOld() : new QTBrowseScene();
            case 1:
                return isOldStyle ? new QTDoingSceneOld() : new QTDoingScene();
            case 2:
                return isOldStyle ? new QTProofreadSceneOld() : new QTProofreadScene();
            case 3:
                return isOldStyle ? new QTReviseSceneOld() : new QTReviseScene();
            case 4:
                return isOldStyle ? new QTSubmitSceneOld() : new QTSubmitScene();
            case 5:
                return isOldStyle ? new QTFinishSceneOld() : new QTFinishScene();
            case 6:
                return new QTQuestionBankScene();
            case 7:
                return isOldStyle ? new QTCorrectSingleSceneOld() : new QTCorrectSingleScene();
            case 8:
                return isOldStyle ? new QTCorrectAllSceneOld() : new QTCorrectAllScene();
            case 9:
                return isOldStyle ? new QTCorrectReviseSingleSceneOld() : new QTCorrectReviseSingleScene();
            case 10:
                return isOldStyle ? new QTCorrectReviseAllSceneOld() : new QTCorrectReviseAllScene();
            case 11:
                return isOldStyle ? new QTCorrectSingleQuestionSceneOld() : new QTCorrectSingleQuestionScene();
            case 12:
                return isOldStyle ? new QTCorrectReviseQuestionSingleSceneOld() : new QTCorrectReviseQuestionSingleScene();
            default:
                throw new IllegalArgumentException("场景类型有误!请检查场景类型! sceneType = " + sceneType);
        }
    }

    private void releaseScene() {
        if (mBaseScene != null) {
            mBaseScene.release();
            mBaseScene = null;
        }
        mSceneLl.removeAllViews();
        mBottomLl.removeAllViews();
        // QTBaseScene.onStemHeightFinished shows it again once the new stem is laid out.
        mBottomLl.setVisibility(View.GONE);
    }

    /**
     * 题干控件: 旧样式的题目为 StemWebView(旧场景经 javascript: 更新其中的按钮), 拼写题(21, 23)为
     * StemSpellView, 其余为 StemTextPowerView; 控件类型不变时沿用
     */
    @SuppressWarnings("unchecked")
    private void setStemQuestion(QTQuestion question, int questionSystemType) throws Exception {
        boolean isOld = question.isOldStyle();
        boolean isSpell = !isOld && (questionSystemType == 21 || questionSystemType == 23);
        if (isOld ? !(mStemView instanceof StemWebView) : isSpell ? !(mStemView instanceof StemSpellView) : !(mStemView instanceof StemTextPowerView)) {
            if (mStemView != null) {
                mStemView.release();
                mStemFl.removeView((View) mStemView);
            }
            mStemView = isOld ? new StemWebView<>(getContext()) : isSpell ? new StemSpellView<>(getContext()) : new StemTextPowerView<>(getContext());
            // Below the stem boards, which are the frame's later children.
            mStemFl.addView((View) mStemView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The stem's own listeners are in place before it loads, so no early callback is missed.
        mStemView.setStemImgStateListener(mStemImgLoadStateListener);
        mStemView.setOnStemViewLoadFinishedListener(mStemViewLoadFinishedListener);
        mStemView.setQtOnClickListener(mQtOnClickListener);
        mStemView.setQTOnLongClickListener(mOnLongClickListener);
        mStemView.setStemImgListener(mStemImgListener);
        mStemView.setClickTranslateListener(mClickTranslateListener);
        QTQuestionFormatClientBase<QTQuestion> format = isOld || isSpell ? new QTQuestionFormatClientBase<>() : new QTQuestionPowerFormat<>();
        if (isOld) {
            // The web stem builds its page without a format: the question is validated and its
            // missing containers filled here.
            format.formatQuestion(question);
        }
        mStemView.setQuestion(question, format);
    }

    /**
     * Every listener set so far goes to the new scene. The setters of QTBaseScene may run
     * initOperation again, which is why this runs only after addScene.
     */
    private void setSceneListeners(QTBaseScene scene) {
        if (mGeometryViewListener != null) scene.setGeometryViewListener(mGeometryViewListener);
        if (mQtOnClickListener != null) scene.setQtOnClickListener(mQtOnClickListener);
        if (mNameClickListener != null) scene.setQTNameClickListener(mNameClickListener);
        if (mOnLongClickListener != null) scene.setQTOnLongClickListener(mOnLongClickListener);
        if (mTimeClickListener != null) scene.setQTTimeClickListener(mTimeClickListener);
        if (mOnReviseClickListener != null) scene.setQTOnReviseClickListener(mOnReviseClickListener);
        if (mListeningClickListener != null) scene.setQTListeningClickListener(mListeningClickListener);
        if (mOnLoadMoreListener != null) scene.setQTOnLoadMoreListener(mOnLoadMoreListener);
        if (mExcellentShowListener != null) scene.setQTExcellentShowListener(mExcellentShowListener);
        if (mExcellentListener != null) scene.setQTExcellentListener(mExcellentListener);
        if (mDisplayBoardListener != null) scene.setQTDisplayBoardListener(mDisplayBoardListener);
    }

    /**
     * 题干手写板: 书写当前场景的笔迹(学生蓝色, 老师红色), 其下展示之前各步骤的笔迹
     */
    private void initStemHandWritingView(QTResultEntity stemData, int sceneType) {
        int writingStrokes = QTConfiguration.isStemNoWritable() ? STEM_STROKES_NONE : getStemWritingStrokes(sceneType);
        int[] shownStrokes = getStemShownStrokes(sceneType);
        String[] bgStrokes = new String[shownStrokes.length];
        for (int i = 0; i < shownStrokes.length; i++) {
            bgStrokes[i] = getStemStrokes(stemData, shownStrokes[i]);
        }
        mStemBgHandWritingView.setMinimumHeight(0);
        HandWritingViewHelper.getHandWriteViewByStroke(mStemBgHandWritingView, HandWritingViewHelper.mergeStrokes(bgStrokes), -1, true);

        if (writingStrokes == STEM_STROKES_NONE) {
            mStemHandWritingView.clear();
            mStemHandWritingView.closeHandWrite();
            return;
        }
        int penColor = writingStrokes == STEM_STROKES_STU_REPLY || writingStrokes == STEM_STROKES_STU_REVISE
                ? QTConstants.PenColor.BLUE : QTConstants.PenColor.RED;
        mStemHandWritingView.setPenColor(penColor);
        mStemHandWritingView.setGeometryPaintColor(penColor);
        mStemHandWritingView.restoreToImage(getStemStrokes(stemData, writingStrokes));
        mStemHandWritingView.openHandWrite();
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(mStemHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(mStemHandWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(mStemHandWritingView);
    }

    private void saveStemStrokes() {
        int writingStrokes = QTConfiguration.isStemNoWritable() ? STEM_STROKES_NONE : getStemWritingStrokes(mSceneType);
        QTQuestionEntity entity = mQuestion.getQTQuestionEntity();
        if (writingStrokes == STEM_STROKES_NONE || entity == null || entity.getStemData() == null) {
            return;
        }
        // A shape still being edited belongs to the strokes that are handed out.
        if (mStemHandWritingView.isGeometryEditable()) {
            mStemHandWritingView.saveGeometryView();
        }
        setStemStrokes(entity.getStemData(), writingStrokes, mStemHandWritingView.getStrokes());
    }

    /**
     * 场景在题干上书写的笔迹: 作答 -> stuReply, 订正 -> stuReviseData, 批改 -> tchCorrect,
     * 批订 -> tchCorrectReviseData; 其余场景不书写
     */
    private static int getStemWritingStrokes(int sceneType) {
        switch (sceneType) {
            case 1:
                return STEM_STROKES_STU_REPLY;
            case 2:
            case 7:
                return STEM_STROKES_TCH_CORRECT;
            case 3:
                return STEM_STROKES_STU_REVISE;
            case 9:
                return STEM_STROKES_TCH_CORRECT_REVISE;
            default:
                return STEM_STROKES_NONE;
        }
    }

    /**
     * 场景在题干上展示(不可书写)的笔迹: 本场景之前各步骤的笔迹
     */
    private static int[] getStemShownStrokes(int sceneType) {
        switch (sceneType) {
            case 0:
            case 2:
            case 7:
                return new int[]{STEM_STROKES_STU_REPLY};
            case 3:
                return new int[]{STEM_STROKES_STU_REPLY, STEM_STROKES_TCH_CORRECT};
            case 9:
                return new int[]{STEM_STROKES_STU_REPLY, STEM_STROKES_TCH_CORRECT, STEM_STROKES_STU_REVISE};
            case 4:
            case 5:
                return new int[]{STEM_STROKES_STU_REPLY, STEM_STROKES_TCH_CORRECT, STEM_STROKES_STU_REVISE, STEM_STROKES_TCH_CORRECT_REVISE};
            default:
                return new int[0];
        }
    }

    private static String getStemStrokes(QTResultEntity stemData, int stemStrokes) {
        if (stemData == null) {
            return null;
        }
        switch (stemStrokes) {
            case STEM_STROKES_STU_REPLY:
                return stemData.getStuReply();
            case STEM_STROKES_TCH_CORRECT:
                return stemData.getTchCorrect();
            case STEM_STROKES_STU_REVISE:
                return stemData.getStuReviseData();
            case STEM_STROKES_TCH_CORRECT_REVISE:
                return stemData.getTchCorrectReviseData();
            default:
                return null;
        }
    }

    private static void setStemStrokes(QTResultEntity stemData, int stemStrokes, String strokes) {
        switch (stemStrokes) {
            case STEM_STROKES_STU_REPLY:
                stemData.setStuReply(strokes);
                break;
            case STEM_STROKES_TCH_CORRECT:
                stemData.setTchCorrect(strokes);
                break;
            case STEM_STROKES_STU_REVISE:
                stemData.setStuReviseData(strokes);
                break;
            case STEM_STROKES_TCH_CORRECT_REVISE:
                stemData.setTchCorrectReviseData(strokes);
                break;
            default:
                break;
        }
    }
}
