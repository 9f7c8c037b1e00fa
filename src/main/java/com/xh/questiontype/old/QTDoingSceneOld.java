/*
 * Builds the answering area for one question inside a scene and grades the replies when the
 * question is read back. initView picks a setup path from the content's system type number. Choice
 * layouts come from QTDoingFactor, the fill-in and science/arts paths build HandWritingView areas,
 * and the other types only seed a SparseArray of QTResultEntity on the current question entity.
 * mCurrentCheckIndex, mHandWritingViews and mRadioButtons are shared state: whenever the selected
 * area changes, saveStuWriting copies the strokes of the previous area into its result entity
 * before the index moves on. change lets the host switch areas, and getQuestion saves strokes,
 * runs autoProofread and hides the keyboard before returning the base result.
 */
package com.xh.questiontype.old;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.StemTextView;
import com.xh.questiontype.StemWebView;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题界面
 *
 */
public class QTDoingSceneOld extends QTBaseScene {
    private static final String TAG = "QTDoingSceneOld";
    /**
     * Key of the handwriting area whose strokes are live; -1 means none is selected yet.
     * saveStuWriting stores strokes under this key, so it may only be moved to a new area after
     * the previous area's strokes are saved.
     */
    private int mCurrentCheckIndex = -1;
    private LinearLayout mQtDoingLl;
    /**
     * Number labels of the fill-in writing areas, keyed by answer index. resetRadioBtnCheckedState
     * toggles their selected state. The map stays null until initCompletionSubDoing builds it, and
     * change checks for that.
     */
    private SparseArray<TextView> mRadioButtons;
    /**
     * Handwriting views keyed by answer index. They are used to save strokes and to push tool
     * mode, draw type and geometry listeners to the areas.
     */
    private SparseArray<HandWritingView> mHandWritingViews;
    /**
     * Content of the current question, read once in initView. When it is null, no setup happens,
     * and change and resetHandWriteViewPaintOrEraser return at once.
     */
    private QTQuestionContent mQuestionContent;

    /**
     * 分节题各答案的节序号
     */
    private List<Integer> mAnswerSectionIndexes;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_doing_scene;
    }


    @Override
    protected void initView() {
        mQtDoingLl = mRootView.findViewById(R.id.qt_doing_ll);
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        // Without content, no answer area and no result data are set up at all.
        if(mQuestionContent == null){
            return;
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Dispatch on the system type number. Type 7 builds nothing, type 9 hands the container to
        // the base scene's listeningOperation, and type 10 only seeds result data with section
        // indexes. Any number not listed throws IllegalArgumentException.
        switch (questionSystemType) {
            case 1:
                initChoiceDoing();
                break;
            case 2:
                initJudgeDoing();
                break;
            case 3:
                initCompletionSubDoing();
                break;
            case 4:
                initCompletionObjDoing();
                break;
            case 5:
                initArtsDoing();
                break;
            case 6:
                initScienceDoing();
                break;
            case 7:
                initReadingDoing();
                break;
            case 9:
                initListeningDoing();
                break;
            case 10:
                initResultSparse(true);
                break;
            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    /**
     * 选择题，一个答案为单选，多个答案为多选
     */
    private void initChoiceDoing() {
        // An empty or null list leaves the container empty. In both branches only the first answer
        // is handed to the factory, together with the shared result sparse; the list size alone
        // picks the layout.
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        if (answerFileList.size() == 1) {
            QTDoingFactor.initAddSingleChoiceLayout(mContext, mQtDoingLl, answerFileList.get(0),
                    mCurrentQuestionEntity.getResultDataSparse(), true);
        } else {
            QTDoingFactor.initAddMultiChoiceLayout(mContext, mQtDoingLl, answerFileList.get(0),
                    mCurrentQuestionEntity.getResultDataSparse(), true);
        }
    }

    private void initListeningDoing() {
        listeningOperation(mQtDoingLl);
    }

    private void initReadingDoing() {
    }

    /**
     * 科学和美术
     */
    private void initScienceDoing() {
        // Result entities are seeded first, one per answer, so the entity at the selected index
        // exists when initAddScienceStuWrite reads its stored strokes.
        initResultSparse(false);
        // leastIndex -1 means the area label is taken from the index itself.
        initAddScienceStuWrite(-1, mCurrentQuestionEntity.getSelectedIndex(), mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
    }

    /**
     * 添加题目类型为科学的答题区域
     */
    private void initAddScienceStuWrite(int leastIndex, final int index, @NonNull QTQuestionContent contentEntity, SparseArray<QTResultEntity> qtResultEntitys, SparseArray<HandWritingView> handWritingViews) {
        // Without a container nothing can be shown. With leastIndex -1 and the requested index
        // already on screen, a rebuild would only replace the live view, so the method returns
        // early.
        if(mQtDoingLl == null || (leastIndex == -1 && mCurrentCheckIndex == index)){
            return;
        }
        // This runs while mCurrentCheckIndex still names the area on screen, so that area's
        // strokes reach its result entity before its view is replaced.
        saveStuWriting(qtResultEntitys, handWritingViews);
        List<QTQuestionAnswer> answerList = contentEntity.getAnswerFileList();
        // index is a list position and must fall within the answer list. Only input type 3 answers
        // get an area; for any other type the current area stays in place and mCurrentCheckIndex
        // is not changed.
        QTQuestionAnswer answerFile = answerList.get(index);
        if (answerFile.getInputType() != 3) {
            return;
        }

        // A fresh area is inflated on each switch, and only one science area is shown at a time.
        LinearLayout writeRootLl = (LinearLayout) View.inflate(mContext, R.layout.qt_item_science_write, null);
        TextView numBtn = writeRootLl.findViewById(R.id.qt_item_question_num_btn);
        LinearLayout addSubtractRootLl = writeRootLl.findViewById(R.id.add_subtract_root_ll);
        RadioButton addBtn = writeRootLl.findViewById(R.id.qt_add_btn);
        RadioButton subtractBtn = writeRootLl.findViewById(R.id.qt_subtract_btn);
        ImageButton answerImgIb = writeRootLl.findViewById(R.id.qt_answer_img_ib);
        final HandWritingView handWritingView = writeRootLl.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout writeRootFl = writeRootLl.findViewById(R.id.qt_write_root_fl);
        // The new view is brought in line with the shared tool state (draw type, pen or eraser,
        // geometry listener) before its pen and geometry colour are set to blue.
        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.setPenColor(QTConstants.PenColor.BLUE);
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.BLUE);
        //设置答题区域序号
        if (leastIndex == -1) {
            // Example: index 0 shows 1 and index 4 shows 5.
            numBtn.setText(String.valueOf(index + 1));
        } else {
            numBtn.setText(String.valueOf(leastIndex + 1));
        }
        numBtn.setSelected(true);
        // The entity is looked up by list position, the key initResultSparse uses, and getStuReply
        // is called on it directly below.
        QTResultEntity resultEntity = qtResultEntitys.get(index);
        // The background drawing URL and size come from the question content, so every area of the
        // question shares them. The image button shows only when the URL is non-empty.
        String answerImgUrl = contentEntity.getFileDrawingUrl();
        if(!TextUtils.isEmpty(answerImgUrl)){
            answerImgIb.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(handWritingView, answerImgIb, writeRootFl, resultEntity, answerImgUrl, contentEntity.getAnswerImgWidth(), contentEntity.getAnswerImgHeight());
        } else {
            answerImgIb.setVisibility(View.GONE);
        }
        String strokes = resultEntity.getStuReply();
        // Replays strokes saved earlier under this index, so switching back to an area shows what
        // was written there.
        if(!TextUtils.isEmpty(strokes)){
            HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, strokes, false);
        }
        // When no map was passed in, a new one is created and stored in the field, so later saves
        // and tool calls reach this view.
        if (handWritingViews == null) {
            handWritingViews = new SparseArray<>();
            mHandWritingViews = handWritingViews;
        }
        handWritingViews.put(index, handWritingView);
        // The plus and minus buttons grow or shrink this view by sDefScienceHeight on each click.
        addSubtractRootLl.setVisibility(View.VISIBLE);
        //设置添加和减少答题区域按钮事件
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTHandWriteViewFactor.addWriteArea(handWritingView, QTHandWriteViewFactor.sDefScienceHeight);
            }
        });
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTHandWriteViewFactor.subtractWriteArea(handWritingView, QTHandWriteViewFactor.sDefScienceHeight);
            }
        });
        // Clearing the container first keeps exactly one science area in it.
        mQtDoingLl.removeAllViews();
        mQtDoingLl.addView(writeRootLl);
        // A view can have only one parent, so the scroll container is emptied before mQtDoingLl is
        // added back; the first time it still sits in the scene's layout. Otherwise addView would
        // throw.
        if (mScrollContentFl != null) {
            if(mScrollContentFl.getChildCount() != 0) {
                mScrollContentFl.removeAllViews();
            }
            if (mQtDoingLl.getParent() != null) ((ViewGroup) mQtDoingLl.getParent()).removeView(mQtDoingLl);
            mScrollContentFl.addView(mQtDoingLl);
        }
        // Set last, after the swap, so the next saveStuWriting reads from this view.
        mCurrentCheckIndex = index;
    }

    /**
     * 美术和科学
     */
    private void initArtsDoing() {
        // If any answer has input type 2, the question gets result data only and no handwriting
        // area. Otherwise, including for an empty list, it follows the science path.
        List<QTQuestionAnswer> answerList = mQuestionContent.getAnswerFileList();
        if(!QTUtils.isListEmpty(answerList)) {
            for (QTQuestionAnswer answerFile : answerList) {
                if (answerFile.getInputType() == 2) {
                    initResultSparse(false);
                    return;
                }
            }
        }
        initScienceDoing();
    }

    /**
     * 客观填空只需要初始化结果数据
     */
    private void initCompletionObjDoing() {
        initResultSparse(false);
    }

    /**
     * 主观填空
     */
    private void initCompletionSubDoing() {
        // Result data is seeded before the early returns, so even a question with no handwriting
        // areas has one entity per answer.
        initResultSparse(false);
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        QTQuestionAnswer qtQuestionAnswer = answerFileList.get(0);
        int inputType = qtQuestionAnswer.getInputType();
        // The first answer's input type decides for the whole question: type 2 means no
        // handwriting areas are built.
        if (inputType == 2) {
            return;
        }
        // Both maps are created new here, so each call starts from empty maps.
        mRadioButtons = new SparseArray<>();
        mHandWritingViews = new SparseArray<>();
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answerFile = answerFileList.get(i);
            // Each input type 3 answer appends its own area to the container. Unlike the science
            // path, all areas stay visible together.
            initAddCompletionSubWrite(-1, answerFile);
        }

        // On the first build, select the index stored on the question entity. Nothing is saved by
        // this, because no area is current yet.
        if(mCurrentCheckIndex == -1) {
            resetRadioBtnCheckedState(mCurrentQuestionEntity.getSelectedIndex());
        }

        for (int i = 0; i < mHandWritingViews.size(); i++) {
            final int index = mHandWritingViews.keyAt(i);
            // Only a stylus touch selects the touched area; finger touches leave the selection
            // alone. Returning false lets the HandWritingView still handle the event and draw.
            mHandWritingViews.get(index).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int toolType = event.getToolType(0);
                    if(toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                        resetRadioBtnCheckedState(index);
                    }
                    return false;
                }
            });
        }
    }

    private void resetRadioBtnCheckedState(final int index) {
        // Asking for the current index does nothing. Otherwise the previous area's strokes are
        // saved before the labels and the stem view are updated.
        if(mCurrentCheckIndex == index){
            return;
        }
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        // Recorded on the question entity, so initCompletionSubDoing can restore the selection on
        // a later build.
        mCurrentQuestionEntity.setSelectedIndex(index);
        //切换选中的内容
        for (int i = 0; i < mRadioButtons.size(); i++) {
            int key = mRadioButtons.keyAt(i);
            TextView radioBtn = mRadioButtons.get(key);
            if (index == key) {
                radioBtn.setSelected(true);
            } else {
                radioBtn.setSelected(false);
            }
            // For a web stem, one JavaScript call is made per area. Example: selecting index 2
            // with an area at key 0 that has a reply loads
            // javascript:updateBackgroundImage(2,0,0); an area without a reply passes -1 instead
            // of 0.
            if(mStemView instanceof StemWebView){
                int hasReply;
                // A missing entry falls back to a fresh entity, so this lookup never yields null.
                String stuReply = mCurrentQuestionEntity.getResultDataSparse().get(key, new QTResultEntity()).getStuReply();
                if(TextUtils.isEmpty(stuReply)){
                    hasReply = -1;
                } else {
                    hasReply = 0;
                }
                String url = "javascript:updateBackgroundImage(" + index + "," + key + "," + hasReply + ")";
                mStemView.load(url);
            }
        }
        // For a text stem, one JSON object such as {"index":2} is loaded after the loop.
        if(mStemView instanceof StemTextView){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("index", index);
                if(mStemView != null){
                    mStemView.load(jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Updated only after saving, because saveStuWriting reads the old value.
        mCurrentCheckIndex = index;
    }

    /**
     * 保存当前手写区域的数据并更新试题集合某条试题的结果数据集合
     * @param qtResultEntitys 试题某条结果数据的集合
     * @param handWritingViews 手写控件集合
     */
    private void saveStuWriting(@NonNull SparseArray<QTResultEntity> qtResultEntitys, SparseArray<HandWritingView> handWritingViews) {
        // Nothing is saved when no area is selected or no view map exists. A missing view or
        // entity at the current key is skipped. Otherwise the view's current strokes overwrite the
        // stored reply, whatever they contain.
        if(mCurrentCheckIndex != -1 && handWritingViews != null) {
            HandWritingView handWritingView = handWritingViews.get(mCurrentCheckIndex);
            QTResultEntity qtResultEntity = qtResultEntitys.get(mCurrentCheckIndex);
            if(handWritingView != null && qtResultEntity != null) {
                String strokes = handWritingView.getStrokes();
                if(QTUtils.IS_DEBUG){
                    QTLogUtils.i(TAG, "saveStuWriting() >>> " + mCurrentCheckIndex + "qtResultEntity.getStuReply() : " + qtResultEntity.getStuReply() + ", strokes : " + strokes);
                }
                qtResultEntity.setStuReply(strokes);
            }
        }
    }

    /**
     * 初始化主观填空试写区域
     */
    private void initAddCompletionSubWrite(int leastIndex, QTQuestionAnswer questionAnswer) {
        // Answers of other input types get no area and are not registered in any map.
        int inputType = questionAnswer.getInputType();
        if (inputType != 3) {
            return;
        }
        LinearLayout writeRootLl = (LinearLayout) View.inflate(mContext, R.layout.qt_item_completion_sub_write, null);
        final TextView checkRb = writeRootLl.findViewById(R.id.qt_item_question_num_btn);
        ImageButton answerImgIb = writeRootLl.findViewById(R.id.qt_answer_img_ib);
        LinearLayout addSubtractRootLl = writeRootLl.findViewById(R.id.add_subtract_root_ll);
        RadioButton addBtn = writeRootLl.findViewById(R.id.qt_add_btn);
        RadioButton subtractBtn = writeRootLl.findViewById(R.id.qt_subtract_btn);
        final FrameLayout writeRootFl = writeRootLl.findViewById(R.id.qt_write_root_fl);
        final HandWritingView handWritingView = writeRootLl.findViewById(R.id.qt_hand_writing_hwv);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.setPenColor(QTConstants.PenColor.BLUE);
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.BLUE);
        // Keys and labels use the answer's own index, not its list position. Example: getIndex() 2
        // gives label 3 and key 2.
        int realIndex = questionAnswer.getIndex();
        if(leastIndex == -1){
            checkRb.setText(String.valueOf(realIndex + 1));
        } else {
            checkRb.setText(String.valueOf(leastIndex + 1));
        }
        SparseArray<QTResultEntity> qtResultEntitys = mCurrentQuestionEntity.getResultDataSparse();
        // A missing entity is created and stored under the answer index. This way the area always
        // has an entity to restore from and to save into.
        QTResultEntity qtResultEntity = qtResultEntitys.get(realIndex);
        if (qtResultEntity == null) {
            qtResultEntity = new QTResultEntity();
            qtResultEntity.setIndex(realIndex);
            qtResultEntity.setInputType(questionAnswer.getInputType());
            qtResultEntitys.put(realIndex, qtResultEntity);
        }
        String answerImgUrl = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(answerImgUrl)) {
            answerImgIb.setVisibility(View.VISIBLE);
            QTDoingFactor.initAnswerImg(handWritingView, answerImgIb, writeRootFl, qtResultEntity, answerImgUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight());
        } else {
            answerImgIb.setVisibility(View.GONE);
        }
        String strokes = qtResultEntity.getStuReply();
        if (!TextUtils.isEmpty(strokes)) {
            HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, strokes, false);
        }

        // These buttons change the height by sDefSubHeight, the fill-in step, rather than the
        // science one.
        addSubtractRootLl.setVisibility(View.VISIBLE);
        //设置添加和减少答题区域按钮事件
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTHandWriteViewFactor.addWriteArea(handWritingView, QTHandWriteViewFactor.sDefSubHeight);
            }
        });
        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTHandWriteViewFactor.subtractWriteArea(handWritingView, QTHandWriteViewFactor.sDefSubHeight);
            }
        });
        // Views are registered only when the container exists. The scroll container is emptied
        // each time, and the first time mQtDoingLl is taken out of the scene's layout, so it can be
        // attached again after every added area.
        if (mQtDoingLl != null) {
            mHandWritingViews.put(realIndex, handWritingView);
            mQtDoingLl.addView(writeRootLl);
            // The number label is registered only for leastIndex -1, so only those areas take part
            // in selection switching.
            if(leastIndex == -1) {
                mRadioButtons.put(realIndex, checkRb);
            }
            if (mScrollContentFl != null) {
                if(mScrollContentFl.getChildCount() != 0) {
                    mScrollContentFl.removeAllViews();
                }
                if (mQtDoingLl.getParent() != null) ((ViewGroup) mQtDoingLl.getParent()).removeView(mQtDoingLl);
                mScrollContentFl.addView(mQtDoingLl);
            }
        }
    }

    /**
     * 为混合类型的试题初始化结果数据集合(选择题除外)
     *
     * @param questionEntity 当前题目实体
     */
    private void initMixtureSubResult(@NonNull QTQuestionEntity questionEntity) {
        // This local variable hides the field, so the method reads the content of the entity
        // passed in, not the scene's current content.
        QTQuestionContent mQuestionContent = questionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            return;
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Type 1 gets no entities from this method.
        if (questionSystemType == 1) {
            return;
        }
        SparseArray<QTResultEntity> resultDataSparse = questionEntity.getResultDataSparse();
        // A missing map is created and attached to the entity before it is filled.
        if (resultDataSparse == null) {
            resultDataSparse = new SparseArray<>();
            questionEntity.setResultDataSparse(resultDataSparse);
        }

        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        // Existing entries are kept, so replies survive repeated calls. New entries are keyed by
        // list position and start with an empty reply.
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answerFile = answerFileList.get(i);
            QTResultEntity qtResultEntity = resultDataSparse.get(i);
            if (qtResultEntity == null) {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setInputType(answerFile.getInputType());
                qtResultEntity.setIndex(answerFile.getIndex());
                qtResultEntity.setStuReply("");
                resultDataSparse.put(i, qtResultEntity);
            }
        }
    }

    /**
     * 初始化resultDataSparse，needInitAnswerSectionIndexes为true时同时记录各答案的节序号并以答案内容作为初始回答
     */
    private void initResultSparse(boolean needInitAnswerSectionIndexes) {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // An empty answer list leaves the map untouched. For true, it also leaves
        // mAnswerSectionIndexes as it was.
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        int size = answerFileList.size();
        if(needInitAnswerSectionIndexes) {
            // Rebuilt on each call with true. It holds one section index per answer in list order,
            // which autoProofreadSubSectionType grades against.
            mAnswerSectionIndexes = new ArrayList<>(size);
        }
        // Entries are keyed by list position i, while each entity's own index comes from its
        // answer.
        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
        for (int i = 0; i < size; i++) {
            QTQuestionAnswer answerFile = answerFileList.get(i);
            if(needInitAnswerSectionIndexes) {
                mAnswerSectionIndexes.add(answerFile.getSectionIndex());
            }
            QTResultEntity qtResultEntity = resultDataSparse.get(i);
            // Only missing entries are created, so replies already on the question entity are
            // kept. For true the reply starts as the answer content; otherwise it starts as an
            // empty string.
            if (qtResultEntity == null) {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setIndex(answerFile.getIndex());
                qtResultEntity.setInputType(answerFile.getInputType());
                if(needInitAnswerSectionIndexes) {
                    qtResultEntity.setStuReply(answerFile.getAnswerContent());
                } else {
                    qtResultEntity.setStuReply("");
                }
                resultDataSparse.put(i, qtResultEntity);
            }
        }
    }

    /**
     * 初始化判断题
     */
    private void initJudgeDoing() {
        initResultSparse(false);
    }

    @Override
    protected void initOperation() {
    }

    @Override
    public boolean isGeometryEditable() {
        // Returns true as soon as one view reports that its geometry is editable. No views means
        // false.
        if (mHandWritingViews == null || mHandWritingViews.size() <= 0) {
            return false;
        }
        for (int i = 0; i < mHandWritingViews.size(); i++) {
            int key = mHandWritingViews.keyAt(i);
            HandWritingView handWritingView = mHandWritingViews.get(key);
            boolean geometryEditable = handWritingView.isGeometryEditable();
            if (geometryEditable) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener iGeometryViewListener) {
        // The listener goes to the base scene first, then to every view already in the map.
        super.setGeometryViewListener(iGeometryViewListener);
        if (mHandWritingViews == null || mHandWritingViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < mHandWritingViews.size(); i++) {
            int key = mHandWritingViews.keyAt(i);
            HandWritingView handWritingView = mHandWritingViews.get(key);
            handWritingView.setGeometryViewListener(iGeometryViewListener);
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        // Type 3 shows all its fill-in areas at once, so each one gets the new mode. Types 5 and 6
        // show one area, so only the current key is updated. Other types have no handwriting views
        // to reset here.
        super.resetHandWriteViewPaintOrEraser();
        if (mQuestionContent == null) {
            return;
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        switch (questionSystemType) {
            case 3:
                if (mHandWritingViews != null) {
                    for (int i = 0; i < mHandWritingViews.size(); i++) {
                        HandWritingView handWritingView = mHandWritingViews.valueAt(i);
                        resetHandWriteView(handWritingView);
                    }
                }
                break;
            case 5:
            case 6:
                if (mHandWritingViews != null) {
                    // With no selection, the lookup returns null, which resetHandWriteView
                    // ignores.
                    HandWritingView handWritingView = mHandWritingViews.get(mCurrentCheckIndex);
                    resetHandWriteView(handWritingView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void resetHandWriteViewDrawType() {
        // Unlike the pen or eraser reset, the draw type goes to every view, whatever the question
        // type.
        super.resetHandWriteViewDrawType();
        if (mHandWritingViews == null || mHandWritingViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < mHandWritingViews.size(); i++) {
            int key = mHandWritingViews.keyAt(i);
            HandWritingView handWritingView = mHandWritingViews.get(key);
            QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        }
    }

    /**
     * 切换是否使用画笔还是橡皮擦
     */
    private static void resetHandWriteView(HandWritingView handWritingView) {
        if (handWritingView == null) {
            return;
        }
        // The mode comes from the shared QTOperateConstant singleton. In paint mode the view
        // writes with the shared draw type; in any other mode it becomes an eraser.
        int paintOrErase = QTOperateConstant.getInstance().getPaintOrErase();
        if (paintOrErase == QTConstants.PaintOrEraser.PAINT) {
            handWritingView.setToWriting();
            handWritingView.setDrawType(QTOperateConstant.getInstance().getDrawType());
        } else {
            handWritingView.setToRubber();
        }
    }

    @Override
    public QTQuestion getQuestion() {
        // Order matters: the live strokes are saved first, so grading and the returned question
        // both see the latest writing.
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        autoProofread(mQuestionContent, mCurrentQuestionEntity.getResultDataSparse());
        //关闭软键盘
        hideKeyboard();
        return super.getQuestion();
    }

    private void autoProofread(@NonNull QTQuestionContent questionContent, @NonNull SparseArray<QTResultEntity> resultEntitys) {
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        // Nothing is graded when there are no answers.
        if (QTUtils.isListEmpty(answerFileList)) {
            return;
        }
        int questionSystemType = questionContent.getQuestionSystemType();
        // Types 2 and 4 share a text comparison and type 10 grades sections. Every other type, the
        // handwriting types included, is only checked for a non-blank reply.
        switch (questionSystemType) {
            case 1:
                if (answerFileList.size() == 1) {
                    autoProofreadSingleChoiceType(resultEntitys, answerFileList);
                } else {
                    autoProofreadMultiChoiceType(resultEntitys, answerFileList);
                }
                break;
            case 2:
            case 4:
                autoProofreadJudgeAndCOBJType(resultEntitys, answerFileList, questionSystemType);
                break;
            case 10:
                autoProofreadSubSectionType(resultEntitys);
                break;
            default:
                for (int i = 0; i < resultEntitys.size(); i++) {
                    int key = resultEntitys.keyAt(i);
                    QTResultEntity qtResultEntity = resultEntitys.get(key);
                    String stuReply = qtResultEntity.getStuReply();
                    // A reply of only whitespace counts as blank and gets 2 with the red flag on.
                    // Any other reply gets 0 with the flag off.
                    if (stuReply != null && stuReply.trim().length() != 0) {
                        qtResultEntity.setProofreadResult((byte) 0);
                        qtResultEntity.setShowProofreadRed(false);
                    } else {
                        qtResultEntity.setProofreadResult((byte) 2);
                        qtResultEntity.setShowProofreadRed(true);
                    }
                }
                break;
        }
    }

    private void autoProofreadJudgeAndCOBJType(@NonNull SparseArray<QTResultEntity> resultEntitys, List<QTQuestionAnswer> answerFileList, int questionSystemType) {
        // Case sensitivity comes from the question settings and applies to every blank.
        boolean iAutoProofreadMatchCase = mQTQuestion.isAutoProofreadMatchCase();
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answerFile = answerFileList.get(i);
            // Replies are matched to answers by list position, the same key initResultSparse uses.
            QTResultEntity qtResultEntity = resultEntitys.get(i);
            String answerContent = answerFile.getAnswerContent();
            String userAnswer = qtResultEntity.getStuReply();
            int inputType = answerFile.getInputType();
            // Input type 3 answers are skipped entirely: no result and no red flag are set for
            // them.
            if (inputType != 3) {
                // Both sides go through the same steps: quotes to "&#39;", trim, Html.fromHtml
                // (decodes entities, drops tags) and removeBlank. For example a reply of it’s and
                // an answer of it's both end as it's and match.
                String realUserAnswer = userAnswer;
                realUserAnswer = removeIllegalCharacter(realUserAnswer);
                realUserAnswer = realUserAnswer.trim();
                Spanned fromHtml = Html.fromHtml(realUserAnswer);
                realUserAnswer = fromHtml.toString();
                realUserAnswer = QTStringUtils.removeBlank(realUserAnswer);
                //多选答案处理
                boolean correct = false;
                // A slash in an answer longer than one character marks alternatives; a lone "/" is
                // compared as a normal answer. Example for type 4: the answer color/colour with
                // case matching off accepts the reply Colour. For type 2, such an answer gets no
                // result, only the red flag below.
                if (answerContent.contains("/") && answerContent.length() > 1) {
                    //多答案处理
                    if (questionSystemType == 4) {
                        String[] splits = answerContent.split("/");
                        for (int j = 0, len = splits.length; j < len; j++) {
                            // Each alternative goes through the same normalisation as the reply,
                            // and the first match ends the loop.
                            String answer = splits[j].trim();
                            answer = removeIllegalCharacter(answer);
                            fromHtml = Html.fromHtml(answer);
                            answer = fromHtml.toString();
                            answer = QTStringUtils.removeBlank(answer);
                            if (iAutoProofreadMatchCase) {
                                if (answer.equals(realUserAnswer)) {
                                    correct = true;
                                    break;
                                }
                            } else {
                                if (answer.equalsIgnoreCase(realUserAnswer)) {
                                    correct = true;
                                    break;
                                }
                            }
                        }
                        if (correct) {
                            qtResultEntity.setProofreadResult((byte) 1);
                        } else {
                            qtResultEntity.setProofreadResult((byte) 2);
                        }
                    }
                } else {
                    //正常答案
                    answerContent = answerContent.trim();
                    //替换掉答案文件列表中的答案里的非法字符
                    answerContent = removeIllegalCharacter(answerContent);
                    //上面removeIllegalCharacter已经处理了'，这里只需要处理换行和空格即可,HTML标签问题跟换行空格交给后面Html.fromHtml处理
                    answerContent = answerContent.trim();
                    fromHtml = Html.fromHtml(answerContent);
                    answerContent = fromHtml.toString();
                    answerContent = QTStringUtils.removeBlank(answerContent);
                    if (iAutoProofreadMatchCase) {
                        if (answerContent.equals(realUserAnswer)) {
                            qtResultEntity.setProofreadResult((byte) 1);
                        } else {
                            qtResultEntity.setProofreadResult((byte) 2);
                        }
                    } else {
                        if (answerContent.equalsIgnoreCase(realUserAnswer)) {
                            qtResultEntity.setProofreadResult((byte) 1);
                        } else {
                            qtResultEntity.setProofreadResult((byte) 2);
                        }
                    }
                }
                // The red flag is set for every graded answer, matched or not.
                qtResultEntity.setShowProofreadRed(true);
            }
        }
    }

    private void autoProofreadSubSectionType(@NonNull SparseArray<QTResultEntity> resultEntities) {
        // Without the section indexes recorded by initResultSparse(true), nothing is graded.
        if (QTUtils.isListEmpty(mAnswerSectionIndexes)) {
            return;
        }
        //错误子题计数
        int resultEntitiesSize = resultEntities.size();
        int wrongCount = 0;
        for (int i = 0; i < resultEntitiesSize; i++) {
            int keyAt = resultEntities.keyAt(i);
            QTResultEntity qtResultEntity = resultEntities.get(keyAt);
            // An entry counts as matched when its section index appears anywhere in the recorded
            // list, not only at its own position.
            if (mAnswerSectionIndexes.contains(qtResultEntity.getSectionIndex())) {
                qtResultEntity.setProofreadResult((byte) 1);
            } else {
                qtResultEntity.setProofreadResult((byte) 2);
                wrongCount ++;
            }
            qtResultEntity.setShowProofreadRed(true);
        }
        //设置第一个子题的批改结果显示批改图标
        QTResultEntity firstQTResultEntity = resultEntities.get(0);
        if (wrongCount >= resultEntitiesSize) {
            firstQTResultEntity.setSectionProofreadResult((byte) 2);
        } else if(wrongCount == 0) {
            firstQTResultEntity.setSectionProofreadResult((byte) 1);
        } else {
            firstQTResultEntity.setSectionProofreadResult((byte) 3);
        }
    }

    /**
     * 将答案中的各种单引号统一替换为"&#39;"
     */
    private String removeIllegalCharacter(String answerContent) {
        // Each listed quote form is replaced in turn. replaceAll takes a regular expression, but
        // these single characters have no special meaning in one. Null or empty input is returned
        // unchanged.
        String[] IllegalCharacter = new String[]{"\'", "’", "’", "\'", "＇"};
        if(!TextUtils.isEmpty(answerContent)) {
            for (String illegalCharacter : IllegalCharacter) {
                if(answerContent.contains(illegalCharacter)) {
                    answerContent = answerContent.replaceAll(illegalCharacter, "&#39;");
                }
            }
        }
        return answerContent;
    }

    private void autoProofreadMultiChoiceType(@NonNull SparseArray<QTResultEntity> resultEntities, List<QTQuestionAnswer> answerFileList) {
        // The expected string is the answer contents joined in list order, with empty ones
        // skipped.
        StringBuilder correctAnswerSb = new StringBuilder();
        boolean correct = false;
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answerFile = answerFileList.get(i);
            String answerContent = answerFile.getAnswerContent();
            if (!TextUtils.isEmpty(answerContent)) {
                correctAnswerSb.append(answerContent);
            }
        }
        // The whole multiple-choice reply is held in the entry at key 0.
        QTResultEntity qtResultEntity = resultEntities.get(0);
        String userAnswer = qtResultEntity.getStuReply();
        userAnswer = userAnswer.trim();
        if (!TextUtils.isEmpty(userAnswer)) {
            // The reply's characters are sorted and the sorted form is written back, so the order
            // in which options were picked does not matter. Example: the reply CA becomes AC and
            // matches the answers A and C, ignoring case.
            char[] chars = userAnswer.toCharArray();
            //排序userAnswer;
            Arrays.sort(chars);
            //重新设置排序后的stuReply
            userAnswer = String.valueOf(chars);
            qtResultEntity.setStuReply(userAnswer);
            if (userAnswer.equalsIgnoreCase(correctAnswerSb.toString())) {
                correct = true;
            }
        }
        // An empty reply is never a match and gets 2.
        if (correct) {
            qtResultEntity.setProofreadResult((byte) 1);
        } else {
            qtResultEntity.setProofreadResult((byte) 2);
        }
        qtResultEntity.setShowProofreadRed(true);
    }

    private void autoProofreadSingleChoiceType(@NonNull SparseArray<QTResultEntity> resultEntitys, List<QTQuestionAnswer> answerFileList) {
        QTQuestionAnswer answerFile = answerFileList.get(0);
        // A missing entry falls back to a fresh entity that is not put into the map.
        QTResultEntity qtResultEntity = resultEntitys.get(0, new QTResultEntity());
        if (qtResultEntity.getStuReply() == null) {
            qtResultEntity.setStuReply("");
        }
        // This is an exact, case-sensitive comparison of the trimmed answer content with the
        // reply.
        if (answerFile.getAnswerContent().trim().equals(qtResultEntity.getStuReply())) {
            qtResultEntity.setProofreadResult((byte) 1);
        } else {
            qtResultEntity.setProofreadResult((byte) 2);
        }
        qtResultEntity.setShowProofreadRed(true);
    }


    @Override
    public void change(int totalIndex, int index) {
        // The base scene handles the switch first; without content, the method stops here.
        super.change(totalIndex, index);
        if (mQuestionContent == null) {
            return;
        }
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "change() >>> qIndex = [" + totalIndex + "], index = [" + index + "]");
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        switch (questionSystemType) {
            case 3:
                List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
                // index is a list position. The selection switches only for an input type 3
                // answer, and only after initCompletionSubDoing has built the labels.
                QTQuestionAnswer qtQuestionAnswer = answerFileList.get(index);
                int inputType = qtQuestionAnswer.getInputType();
                if (inputType == 3 && mRadioButtons != null) {
                    resetRadioBtnCheckedState(index);
                }
                break;
            case 5:
            case 6:
                // Rebuilds the single science or arts area for the new index. The method returns
                // early when that index is already shown, and keeps the current area for answers
                // that are not input type 3.
                initAddScienceStuWrite(-1, index, mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
                break;
            default:
                break;
        }
    }
}
