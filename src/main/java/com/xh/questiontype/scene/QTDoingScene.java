/*
 * Builds the answering area of a question scene and grades what the student entered. On every
 * initView after the first, it saves the strokes of the selected handwriting pad and clears the
 * container. It then makes sure each answer slot has a result entry and builds the inputs for the
 * question's system type. Handwriting pads are cached in mHandWritingViews by answer index, and
 * mCurrentCheckIndex names the pad whose strokes saveStuWriting copies into the result entry with
 * the same key. That save runs before the selection moves (resetRadioBtnCheckedState,
 * initAddScienceStuWrite) and before grading. getQuestion saves, grades and hides the keyboard, in
 * that order; grading writes a proofread result, a score and a red-mark flag onto result entries,
 * and release clears the caches.
 */
package com.xh.questiontype.scene;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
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

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited mQuestionContent, mCurrentQuestionEntity and mQTQuestion are dereferenced without
 * null checks by initView, getQuestion and the graders, so they must be set before those run.
 */
public class QTDoingScene extends QTBaseScene {
    private static final String TAG = "QTDoingScene";
    /**
     * 解答界面的容器
     */
    private LinearLayout mQtDoingLl;
    /**
     * 在填空副题时,用于记录RadioButton
     */
    private SparseArray<TextView> mRadioButtons;
    /**
     * 缓存HandWritingView
     */
    private SparseArray<HandWritingView> mHandWritingViews;
    /**
     * 当前选中时的Index
     * 主观题解答时 : 用于记录 当前显示的手写区域Index
     * 填空题解答时 : 用于记录 当前选中的第Index个填空
     */
    private int mCurrentCheckIndex = -1;
    /**
     * 各多副题之间的子题index
     */
    private List<Integer> mAnswerSectionIndexes;
    /**
     * 忽略的Section Index
     */
    private List<Integer> mSectionIgnoreIndexes;
    private List<QTQuestionAnswer> mAnswerSections;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_doing_scene;
    }

    /**
     * Runs both for the first build and for rebuilds; on a rebuild the container already holds
     * views, so the selected pad's strokes are copied into its result entry before removeAllViews
     * drops the pad, otherwise that writing would be lost.
     */
    @Override
    protected void initView() {
        if (mQtDoingLl == null) {
            mQtDoingLl = mRootView.findViewById(R.id.qt_doing_ll);
        } else {
            saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
            mQtDoingLl.removeAllViews();
            // The reset matters: initCompletionSubDoing restores the stored selection only when
            // this is -1, and initAddScienceStuWrite returns early when asked for the index it
            // already shows.
            mCurrentCheckIndex = -1;
        }
        // Result entries must exist before the builders run; the science builder reads
        // getStuReply() from the entry at the selected index without a null check.
        initResultSparse();
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Types 10, 21, 22 and 23 add no views in this method; a type not listed here throws
        // IllegalArgumentException.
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
            case 10: //多副题
            case 21:
            case 22:
            case 23:
                break;

            default:
                throw new IllegalArgumentException("题目类型有误!请检查题目类型!");
        }
    }

    private void initListeningDoing() {
        listeningOperation(mQtDoingLl);
    }

    private void initCompletionObjDoing() {

    }

    private void initJudgeDoing() {

    }

    private void initReadingDoing() {

    }

    /**
     * Ensures resultDataSparse holds an entry for each list position 0..size-1 of the answer list,
     * creating the array when it is missing or empty and keeping entries that already exist. For
     * example, with three answers and an existing entry only at key 1, entries are created at keys
     * 0 and 2. For type 10 it also records each answer's section index in list order and copies
     * the ignored section indexes used by autoProofreadMultiSubSectionType.
     */
    private void initResultSparse() {
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        boolean isMultiSubSection = 10 == questionSystemType;
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        // With no answers nothing is created, and for type 10 the section lists are not rebuilt
        // either.
        if (QTUtils.isListEmpty(answerFileList)) return;
        int size = answerFileList.size();
        if (isMultiSubSection) {
            mAnswerSectionIndexes = new ArrayList<>(size);
            mSectionIgnoreIndexes = new ArrayList<>();
            mSectionIgnoreIndexes.addAll(mQuestionContent.getSectionIgnoreIndexs());
        }
        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
        if (QTUtils.isSparseEmpty(resultDataSparse)) {
            resultDataSparse = new SparseArray<>(size);
            mCurrentQuestionEntity.setResultDataSparse(resultDataSparse);
        }
        for (int i = 0; i < size; i++) {
            QTQuestionAnswer answer = answerFileList.get(i);
            if (isMultiSubSection) {
                mAnswerSectionIndexes.add(answer.getSectionIndex());
            }

            // Keys here are list positions, while initAddCompletionSubWrite and
            // autoProofreadSpellType key entries by answer.getIndex(); the two agree when answer
            // indexes run 0, 1, 2 in list order.
            QTResultEntity qtResultEntity = resultDataSparse.get(i);
            if (qtResultEntity == null) {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setIndex(answer.getIndex());
                qtResultEntity.setInputType(answer.getInputType());
                // New type 10 entries start with the answer content as the reply; every other type
                // starts with an empty reply.
                if (isMultiSubSection) {
                    qtResultEntity.setStuReply(answer.getAnswerContent());
                } else {
                    qtResultEntity.setStuReply("");
                }
                resultDataSparse.put(i, qtResultEntity);
            }

        }
    }

    @Override
    public boolean isGeometryEditable() {
        if (mHandWritingViews != null && mHandWritingViews.size() > 0) {
            for (int i = 0; i < mHandWritingViews.size(); i++) {
                int key = mHandWritingViews.keyAt(i);
                HandWritingView handWritingView = mHandWritingViews.get(key);
                if (handWritingView.isGeometryEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        super.setGeometryViewListener(geometryViewListener);
        if (mHandWritingViews != null && mHandWritingViews.size() > 0) {
            for (int i = 0; i < mHandWritingViews.size(); i++) {
                int key = mHandWritingViews.keyAt(i);
                HandWritingView handWritingView = mHandWritingViews.get(key);
                handWritingView.setGeometryViewListener(geometryViewListener);
            }
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        if (mQuestionContent == null) return;
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        switch (questionSystemType) {
            case 5:
            case 6:
                if (mHandWritingViews != null) {
                    resetHandWriteView(mHandWritingViews.get(mCurrentCheckIndex));
                }
                break;
            case 3:
                if (mHandWritingViews != null) {
                    for (int i = 0; i < mHandWritingViews.size(); i++) {
                        resetHandWriteView(mHandWritingViews.valueAt(i));
                    }
                }
                break;
        }
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        if (mHandWritingViews != null && mHandWritingViews.size() > 0) {
            for (int i = 0; i < mHandWritingViews.size(); i++) {
                int key = mHandWritingViews.keyAt(i);
                HandWritingView handWritingView = mHandWritingViews.get(key);
                QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
            }
        }
    }

    /**
     * Reads the global operating state: PAINT switches the pad to writing and applies the current
     * draw type, any other value switches it to the rubber. A null pad is ignored.
     */
    private static void resetHandWriteView(HandWritingView handWritingView) {
        if (handWritingView != null) {
            if (QTOperateConstant.getInstance().getPaintOrErase() == QTConstants.PaintOrEraser.PAINT) {
                handWritingView.setToWriting();
                handWritingView.setDrawType(QTOperateConstant.getInstance().getDrawType());
            } else {
                handWritingView.setToRubber();
            }
        }
    }

    @Override
    public QTQuestion getQuestion() {
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        autoProofread(mQuestionContent, mCurrentQuestionEntity.getResultDataSparse());
        hideKeyboard();
        return super.getQuestion();
    }

    /**
     * 校对学生答案
     *
     * @param questionContent     题目内容
     * @param resultDataSparse 学生结果集合
     */
    private void autoProofread(@NonNull QTQuestionContent questionContent, @NonNull SparseArray<QTResultEntity> resultDataSparse) {
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        int questionSystemType = questionContent.getQuestionSystemType();
        switch (questionSystemType) {
            // One answer means a single choice, more than one means a multiple choice, matching
            // the split in initChoiceDoing.
            case 1:
                if (answerFileList.size() == 1) {
                    autoProofreadSingleChoiceType(resultDataSparse, answerFileList);
                } else {
                    autoProofreadMultiChoiceType(resultDataSparse, answerFileList);
                }
                break;
            case 2:
                autoProofreadJudge(resultDataSparse, answerFileList);
                break;
            case 4:
                autoProofreadCOBJ(resultDataSparse, answerFileList);
                break;
            case 10:
                autoProofreadMultiSubSectionType(resultDataSparse);
                break;
            case 21:
            case 22:
            case 23:
                autoProofreadSpellType(resultDataSparse, answerFileList); //拼写类型
                break;
            default:
                // Other types only check that a reply exists: a null or blank reply gets result 2,
                // score 0 and the red mark; any other reply gets result 0, hides the red mark and
                // keeps its score.
                for (int i = 0; i < resultDataSparse.size(); i++) {
                    QTResultEntity data = resultDataSparse.get(resultDataSparse.keyAt(i));
                    String reply = data.getStuReply();
                    if (reply == null || reply.trim().length() == 0) {
                        data.setProofreadResult((byte) 2);
                        data.setScore(0);
                        data.setShowProofreadRed(true);
                    } else {
                        data.setProofreadResult((byte) 0);
                        data.setShowProofreadRed(false);
                    }

                }
                break;
        }
    }

    /**
     * Each answer is looked up by its own index rather than its list position, so an entry must
     * exist under every answer index. A match, case-sensitive or not depending on the question
     * setting, gives result 1 and the answer's score; otherwise result 2 and 0. The red mark is
     * always shown.
     */
    private void autoProofreadSpellType(@NonNull SparseArray<QTResultEntity> resultDataSparse, List<QTQuestionAnswer> answerFileList) {
        boolean isAutoProofreadMatchCase = mQTQuestion.isAutoProofreadMatchCase();
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answer = answerFileList.get(i);
            QTResultEntity data = resultDataSparse.get(answer.getIndex());
            if (QTDoingFactor.autoProofreadResult(answer.getAnswerContent(), data.getStuReply(), isAutoProofreadMatchCase)) {
                data.setProofreadResult((byte) 1);
                data.setScore(answer.getScore());
            } else {
                data.setProofreadResult((byte) 2);
                data.setScore(0d);
            }
            data.setShowProofreadRed(true);
        }
    }

    /**
     * Answers with content type 6 are collected per answer group, together with the result entry
     * at the same list position, and graded afterwards without regard to order. Every other answer
     * is graded on its own. Members of a group are expected to be adjacent: a group that comes
     * back after a different one starts a new list that replaces the earlier one under the same
     * key.
     */
    private void autoProofreadCOBJ(@NonNull SparseArray<QTResultEntity> resultDataSparse, List<QTQuestionAnswer> answerFileList) {
        boolean autoProofreadMatchCase = mQTQuestion.isAutoProofreadMatchCase();
        SparseArray<List<QTResultEntity>> questionAnswerLists = null;
        SparseArray<List<QTQuestionAnswer>> questionLists = null;
        int tempGroup= -1;
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answer = answerFileList.get(i);
            QTResultEntity data = resultDataSparse.get(i);
            int answerContentType = answer.getAnswerContentType();
            if (answerContentType == 6) {
                if (questionLists==null){
                    questionLists = new SparseArray<>();
                    questionAnswerLists = new SparseArray<>();
                }

                int answerGroup = answer.getAnswerGroup();
                if (tempGroup!=answerGroup){//创建
                    List<QTQuestionAnswer> temp = new ArrayList<>();
                    temp.add(answer);
                    questionLists.put(answerGroup,temp);

                    List<QTResultEntity> temp1 = new ArrayList<>();
                    temp1.add(data);
                    questionAnswerLists.put(answerGroup,temp1);
                    tempGroup = answerGroup;
                }else{
                    List<QTQuestionAnswer> qtQuestionAnswers = questionLists.get(answerGroup);
                    if (!QTUtils.isListEmpty(qtQuestionAnswers)){
                        qtQuestionAnswers.add(answer);
                    }

                    List<QTResultEntity> qtResultEntities = questionAnswerLists.get(answerGroup);
                    if (!QTUtils.isListEmpty(qtResultEntities)){
                        qtResultEntities.add(data);
                    }
                }

            } else {
                // Stays true until the reply fails to match; false leads to result 2 and score 0
                // below.
                boolean isCurrentNoTFull = true;
                String answerContent = answer.getAnswerContent();
                String stuReply = data.getStuReply();
                // An answer such as "colour/color" is split on "/", and a reply matching any piece
                // earns the full score. A lone "/" is compared whole because of the length check.
                if (answerContent.contains("/") && answerContent.length() > 1) {//包含组合答案
                    String[] split = answerContent.split("/");//匹配其中一个
                    boolean isOneTrue = false;
                    for (String aSplit : split) {
                        if (QTDoingFactor.autoProofreadResult(answerContentType, aSplit, stuReply, autoProofreadMatchCase)) {
                            isOneTrue = true;
                            break;
                        }
                    }
                    if (isOneTrue) {
                        data.setProofreadResult((byte) 1);
                        data.setScore(answer.getScore());
                    } else {
                        isCurrentNoTFull = false;
                    }
                } else if (QTDoingFactor.autoProofreadResult(answerContentType, answerContent, stuReply, autoProofreadMatchCase)) {
                    data.setProofreadResult((byte) 1);
                    data.setScore(answer.getScore());
                } else {
                    isCurrentNoTFull = false;
                }
                if (!isCurrentNoTFull) {
                    data.setProofreadResult((byte) 2);
                    data.setScore(0);
                }
                data.setShowProofreadRed(true);
            }
        }
        // Within a group, each reply is tested in turn against the answers still unclaimed. The
        // first match gives that answer's score and removes the answer from the group copy, so two
        // equal replies cannot both claim it. Example: answers [x, y] and replies [y, y]: the
        // first y takes index 1, and the second finds only x and gets result 2. Removal changes
        // only the per-group list, not answerFileList.
        if (!QTUtils.isSparseEmpty(questionAnswerLists)){//对成对的校对
            for (int i = 0; i < questionAnswerLists.size(); i++) {
                int key = questionAnswerLists.keyAt(i);
                List<QTResultEntity> qtResultEntities = questionAnswerLists.get(key);
                List<QTQuestionAnswer> qtQuestionAnswers = questionLists.get(key);
                for (QTResultEntity qtResultEntity : qtResultEntities) {
                    int  qtQuestionAnswerIndex = -1;
                    for (int j = 0; j < qtQuestionAnswers.size(); j++) {
                        QTQuestionAnswer answer = qtQuestionAnswers.get(j);
                        boolean autoProofreadResult = QTDoingFactor.autoProofreadResult(answer.getAnswerContentType(), answer.getAnswerContent(), qtResultEntity.getStuReply(), autoProofreadMatchCase);
                        if (autoProofreadResult) {
                            qtQuestionAnswerIndex = j;
                            break;
                        }
                    }
                    if (qtQuestionAnswerIndex!= -1){//找到
                        QTQuestionAnswer answer = qtQuestionAnswers.get(qtQuestionAnswerIndex);
                        qtResultEntity.setProofreadResult((byte) 1);
                        qtResultEntity.setShowProofreadRed(true);
                        qtResultEntity.setScore(answer.getScore());
                        qtQuestionAnswers.remove(qtQuestionAnswerIndex);
                    }else{//未找到
                        qtResultEntity.setProofreadResult((byte) 2);
                        qtResultEntity.setShowProofreadRed(true);
                        qtResultEntity.setScore(0);
                    }
                }
            }
        }
    }

    /**
     * Entries are taken by list position, and each starts as result 2 with score 0, raised to 1
     * and the answer's score on a match.
     */
    private void autoProofreadJudge(SparseArray<QTResultEntity> resultDataSparse, List<QTQuestionAnswer> answerFileList) {
        boolean autoProofreadMatchCase = mQTQuestion.isAutoProofreadMatchCase();
        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer answer = answerFileList.get(i);
            QTResultEntity data = resultDataSparse.get(i);
            double score = 0d;
            int proofreadResult = 2;
            if (QTDoingFactor.autoProofreadResult(answer.getAnswerContent(), data.getStuReply(), autoProofreadMatchCase)) {
                proofreadResult = 1;
                score = answer.getScore();
            }
            data.setProofreadResult((byte) proofreadResult);
            data.setShowProofreadRed(true);
            data.setScore(score);
        }
    }

    /**
     * 多副题情况下的自动校对, 按副题进行校对 来自试题只有一道题
     *
     * @param resultDataSparse: QTResultEntity 结果集
     */
    private void autoProofreadSubSectionType(@NonNull SparseArray<QTResultEntity> resultDataSparse) {
        if (QTUtils.isListEmpty(mAnswerSectionIndexes)) return;
        int size = resultDataSparse.size();
        int errors = 0;
        for (int j = 0; j < size; j++) {
            QTResultEntity data = resultDataSparse.get(resultDataSparse.keyAt(j));
            if (mAnswerSectionIndexes.contains(data.getSectionIndex())) {
                data.setProofreadResult((byte) 1);
            } else {
                data.setProofreadResult((byte) 2);
                errors++;
            }
            data.setShowProofreadRed(true);
        }
        QTResultEntity qtResultEntity = resultDataSparse.get(0);//只关心第一个的数据结果
        if (errors >= size) {
            qtResultEntity.setSectionProofreadResult((byte) 2);
        } else {
            if (errors == 0) {
                qtResultEntity.setSectionProofreadResult((byte) 1);
            } else {
                qtResultEntity.setSectionProofreadResult((byte) 3);
            }
        }
    }

    /**
     * 多副题情况下的自动校对, 按副题进行校对 来自试题是一道大题目里有多个小题
     *
     * @param resultDataSparse: QTResultEntity 结果集
     */
    private void autoProofreadMultiSubSectionType(@NonNull SparseArray<QTResultEntity> resultDataSparse) {
        // Returns without grading when initResultSparse recorded no section lists, as happens when
        // the answer list was empty.
        if (QTUtils.isListEmpty(mAnswerSectionIndexes) || mSectionIgnoreIndexes == null) return;
        int size = resultDataSparse.size();
        int errors = 0;
        int rights = 0;
        for (int j = 0; j < size; j++) {
            QTResultEntity data = resultDataSparse.get(resultDataSparse.keyAt(j));
            int sectionIndex = data.getSectionIndex();
            if (mAnswerSectionIndexes.contains(sectionIndex)) {
                data.setProofreadResult((byte) 1);
                rights++;
            } else if (!mAnswerSectionIndexes.contains(sectionIndex) && !mSectionIgnoreIndexes.contains(sectionIndex) && sectionIndex != -1) {
                data.setProofreadResult((byte) 2);
            } else if (mSectionIgnoreIndexes.contains(sectionIndex)) {
                if (!QTConfiguration.isMultiSubsectionAnswerType()) {
                    data.setProofreadResult((byte) 2);
                    continue;
                }
                data.setProofreadResult((byte) 1);
                ++errors;

            } else if (sectionIndex == -1) {
                ++errors;
            }
            data.setShowProofreadRed(true);
        }

        // Picked entries beyond the number of expected sections each cancel one right answer,
        // floored at 0. Example: expected sections [1, 2] and entries in sections 1, 2 and 3 give
        // errors 0 and rights 2. Then multiSubsection is 3, which exceeds 2 by one, so rights
        // becomes 1 and the section result is 3.
        int multiSubsection = resultDataSparse.size() - errors;
        if (mAnswerSectionIndexes.size() < multiSubsection) {
            rights -= multiSubsection - mAnswerSectionIndexes.size();
            if (rights < 0) {
                rights = 0;
            }
        }

        QTResultEntity qtResultEntity = resultDataSparse.get(0);//只关心第一个的数据结果
        if (rights == 0) { //没有答对
            qtResultEntity.setSectionProofreadResult((byte) 2);
        } else if (rights == mAnswerSectionIndexes.size()) { //正确
            qtResultEntity.setSectionProofreadResult((byte) 1);
        } else { //答对了部分
            qtResultEntity.setSectionProofreadResult((byte) 3);
        }
    }

    /**
     * 多选题自动校对
     *
     * @param resultDataSparse: QTResultEntity 结果集合
     * @param answerFileList:   List<QTQuestionAnswer> 答案集合
     */
    private void autoProofreadMultiChoiceType(@NonNull SparseArray<QTResultEntity> resultDataSparse,
                                              List<QTQuestionAnswer> answerFileList) {
        double score = 0d;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < answerFileList.size(); i++) {
            String answer = answerFileList.get(i).getAnswerContent();
            if (!TextUtils.isEmpty(answer)) {
                builder.append(answer);
            }
        }
        //只有一个录入框哟
        QTQuestionAnswer answer = answerFileList.get(0);
        QTResultEntity data = resultDataSparse.get(0);
        String resultData = data.getStuReply().trim();
        int proofReadResult = 2;//默认情况下是错误
        // An empty reply keeps result 2 and score 0.
        if (!TextUtils.isEmpty(resultData)) {
            char[] resultArray = resultData.toCharArray();
            Arrays.sort(resultArray);
            String sortResult = String.valueOf(resultArray);
            data.setStuReply(sortResult);
            String allAnswer = builder.toString();
            // Equal ignoring case gives result 1 and the score of the first answer. Otherwise,
            // each reply character is checked with a case-sensitive contains. If all are found the
            // result is 3 with half the score: answers A, B, C and reply "CA" sort to "AC" and
            // score half. The first character not found, as D in "AD", sets result 2 with score 0
            // and returns at once.
            if (allAnswer.equalsIgnoreCase(sortResult)) {//完全匹配
                proofReadResult = 1;
                score = answer.getScore();
            } else {
                proofReadResult = 2;
                for (char c : resultArray) {
                    String charString = String.valueOf(c);
                    if (allAnswer.contains(charString)) {
                        proofReadResult = 3;
                        score = answer.getScore() / 2;
                    } else {
                        score = 0;
                        proofReadResult = 2;
                        data.setProofreadResult((byte) proofReadResult);
                        data.setScore(score);
                        data.setShowProofreadRed(true);
                        return;
                    }
                }
            }
        }
        data.setProofreadResult((byte) proofReadResult);
        data.setScore(score);
        data.setShowProofreadRed(true);
    }

    /**
     * 单选题自动校对
     *
     * @param resultDataSparse: QTResultEntity 结果集
     * @param answerFileList:   List<QTQuestionAnswer> 答案集合
     */
    private void autoProofreadSingleChoiceType(@NonNull SparseArray<QTResultEntity> resultDataSparse, List<QTQuestionAnswer> answerFileList) {
        QTQuestionAnswer answer = answerFileList.get(0);
        QTResultEntity data = resultDataSparse.get(0, new QTResultEntity());
        if (data.getStuReply() == null) {
            data.setStuReply("");
        }
        double score = 0d;
        int proofReadResult = 2;//默认情况下是错误
        if (answer.getAnswerContent().trim().equals(data.getStuReply())) {
            proofReadResult = 1;
            score = answer.getScore();
        }
        data.setProofreadResult((byte) proofReadResult);
        data.setScore(score);
        data.setShowProofreadRed(true);
    }

    /**
     * 初始化科学类型
     */
    private void initScienceDoing() {
        initAddScienceStuWrite(mCurrentQuestionEntity.getSelectedIndex(), mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
    }

    /**
     * 初始化艺术类型
     */
    private void initArtsDoing() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (!QTUtils.isListEmpty(answerFileList)) {
            for (QTQuestionAnswer answer : answerFileList) {
                if (answer.getInputType() == 2) { //艺术无选择性填空
                    return;
                }
            }
        }
        initScienceDoing();
    }

    /**
     * 初始化填空类型
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCompletionSubDoing() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        if (answerFileList.get(0).getInputType() == 2) {//打字类型
            return;
        }
        mRadioButtons = new SparseArray<>();//保存QTRadioButton
        mHandWritingViews = new SparseArray<>();//缓存手写HandWritingView
        initAddLine3();//添加分割线
        for (int i = 0; i < answerFileList.size(); i++) {
            initAddCompletionSubWrite(answerFileList.get(i));//根据AnswerFile添加手写
        }
        //将记录的选中项置为选中
        if (mCurrentCheckIndex == -1) {
            int selectedIndex = mCurrentQuestionEntity.getSelectedIndex();
            resetRadioBtnCheckedState(selectedIndex);
        }
        //添加触摸事件
        for (int j = 0; j < mHandWritingViews.size(); j++) {
            final int index = mHandWritingViews.keyAt(j);
            mHandWritingViews.valueAt(j).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first pointer's tool type is checked: a stylus on a pad selects
                    // that pad's row, and a finger does not. Both branches return false so the pad
                    // still receives the touch for drawing.
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        resetRadioBtnCheckedState(index);
                        return false;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * 重置Button的选中状态
     *
     * @param index 选中的 index
     */
    private void resetRadioBtnCheckedState(int index) {
        if (mCurrentCheckIndex == index) return;
        //先保存当前选中笔迹
        saveStuWriting(mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
        //选中当前的
        mCurrentQuestionEntity.setSelectedIndex(index);
        //重置单选按钮状态
        for (int j = 0; j < mRadioButtons.size(); j++) {
            // The number labels are keyed by answer index.
            TextView textView = mRadioButtons.valueAt(j);
            if (index == mRadioButtons.keyAt(j)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
        // Sends a payload such as {"index":2} to the stem view when one exists. A JSONException is
        // only printed, and the selection is still updated below.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            if (mStemView != null)
                mStemView.load(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mCurrentCheckIndex = index;
    }

    /**
     * 保存学生笔迹
     *
     * @param resultDataSparse  学生结果集
     * @param handWritingViews HandWritingView集合
     */
    private void saveStuWriting(@NonNull SparseArray<QTResultEntity> resultDataSparse, SparseArray<HandWritingView> handWritingViews) {
        if (mCurrentCheckIndex == -1 || handWritingViews == null) return;
        HandWritingView handWritingView = handWritingViews.get(mCurrentCheckIndex);
        QTResultEntity qtResultEntity = resultDataSparse.get(mCurrentCheckIndex);
        if (handWritingView == null || qtResultEntity == null) return;
        String strokes = handWritingView.getStrokes();
        if (QTUtils.IS_DEBUG)
            QTLogUtils.i(TAG, "saveStuWriting() >>> " + mCurrentCheckIndex +"qtResultEntity.getStuReply() : "+qtResultEntity.getStuReply()+ ", strokes : " + strokes);
        qtResultEntity.setStuReply(strokes);
    }



    /**
     * 根据AnswerFile添加手写
     */
    private void initAddCompletionSubWrite(QTQuestionAnswer answer) {
        if (answer.getInputType() != 3) return;
        LinearLayout itemView = (LinearLayout) View.inflate(mContext, R.layout.qt_item_completion_sub_write, null);
        TextView mQuestionNumTv = itemView.findViewById(R.id.qt_item_question_num_btn);//问题结果的Num
        ImageButton qtAnswerImgIb = itemView.findViewById( R.id.qt_answer_img_ib );
        LinearLayout addSubtractRootLl = itemView.findViewById( R.id.add_subtract_root_ll );
        RadioButton addBt = itemView.findViewById( R.id.qt_add_btn );
        RadioButton subtractBt = itemView.findViewById( R.id.qt_subtract_btn );
        FrameLayout writeRootFl = itemView.findViewById( R.id.qt_write_root_fl );
        final HandWritingView handWritingView = itemView.findViewById(R.id.qt_hand_writing_hwv);
        //重置写入, 橡皮策略
        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);//初始化高度
        handWritingView.setPenColor(QTConstants.PenColor.BLUE);
        // 设置几何图形颜色与手写一致
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.BLUE);
        //添加答案提示
        int answerIndex = answer.getIndex();
        mQuestionNumTv.setText(String.valueOf(answerIndex + 1));
        //学生结果Data
        SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
        QTResultEntity qtResultEntity = resultDataSparse.get(answerIndex);
        if (qtResultEntity == null) {
            qtResultEntity = new QTResultEntity();
            qtResultEntity.setIndex(answerIndex);
            qtResultEntity.setInputType(answer.getInputType());
            resultDataSparse.put(answerIndex, qtResultEntity);
        }
        //添加背景图
        String answerFileBgUrl = mQuestionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty( answerFileBgUrl )) {
            qtAnswerImgIb.setVisibility( View.VISIBLE );
            QTDoingFactor.initAnswerImg( handWritingView, qtAnswerImgIb, writeRootFl, qtResultEntity, answerFileBgUrl, mQuestionContent.getAnswerImgWidth(), mQuestionContent.getAnswerImgHeight() );
        } else{
            qtAnswerImgIb.setVisibility( View.GONE );
        }
        //取得学生笔迹
        HandWritingViewHelper.getHandWriteViewByStroke (  handWritingView, qtResultEntity.getStuReply(), QTHandWriteViewFactor.sDefSubHeight,false );
        //加减区域是否显示
        addSubtractRootLl.setVisibility( View.VISIBLE );
        addBt.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTHandWriteViewFactor.addWriteArea (  handWritingView, QTHandWriteViewFactor.sDefSubHeight );
            }
        } );
        subtractBt.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTHandWriteViewFactor.subtractWriteArea (  handWritingView, QTHandWriteViewFactor.sDefSubHeight );
            }
        } );
        // Without a container the row is neither shown nor cached, so its pad and label stay out
        // of both arrays.
        if (mQtDoingLl == null) return;
        mHandWritingViews.put(answerIndex, handWritingView);
        mQtDoingLl.addView(itemView);
        mRadioButtons.put(answerIndex, mQuestionNumTv);
    }

    /**
     * 科学书写类型学生笔迹添加
     *
     * @param checkIndex       当前位置
     * @param questionContent     QTQuestion
     * @param resultDataSparse 学生结果
     * @param handWritingViews HandWritingView集合
     */
    private void initAddScienceStuWrite(int checkIndex, @NonNull QTQuestionContent questionContent, SparseArray<QTResultEntity> resultDataSparse, SparseArray<HandWritingView> handWritingViews) {
        if (mQtDoingLl == null || this.mCurrentCheckIndex == checkIndex) return;
        //先保存当前位置
        saveStuWriting(resultDataSparse, handWritingViews);
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        QTQuestionAnswer answer = answerFileList.get(checkIndex);
        int inputType = answer.getInputType();
        if (inputType != 3) return;
        LinearLayout itemView = (LinearLayout) View.inflate(mContext, R.layout.qt_item_science_write, null);
        TextView mQuestionNumTv = itemView.findViewById(R.id.qt_item_question_num_btn);
        LinearLayout addSubtractRootLl = itemView.findViewById( R.id.add_subtract_root_ll );
        RadioButton addBt = itemView.findViewById( R.id.qt_add_btn );
        RadioButton subtractBt = itemView.findViewById( R.id.qt_subtract_btn );
        ImageButton qtAnswerImgIb = itemView.findViewById( R.id.qt_answer_img_ib );
        final HandWritingView handWritingView = itemView.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout writeRootFl = itemView.findViewById( R.id.qt_write_root_fl );
        handWritingView.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);//初始化高度
        //重置写入, 橡皮策略
        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.setPenColor(QTConstants.PenColor.BLUE);
        // 设置几何图形颜色与手写一致
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.BLUE);
        //添加答案提示
        mQuestionNumTv.setText(String.valueOf(checkIndex + 1));
        mQuestionNumTv.setSelected(true);
        //添加背景
        QTResultEntity qtResultEntity = resultDataSparse.get(checkIndex);
        String answerFileBgUrl = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty( answerFileBgUrl )) {
            qtAnswerImgIb.setVisibility( View.VISIBLE );
            QTDoingFactor.initAnswerImg(handWritingView, qtAnswerImgIb, writeRootFl, qtResultEntity, answerFileBgUrl, questionContent.getAnswerImgWidth(),questionContent.getAnswerImgHeight());
        } else{
            qtAnswerImgIb.setVisibility( View.GONE );
        }
        //学生笔迹回显到手写板
        String reply = qtResultEntity.getStuReply();
        HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, reply, QTHandWriteViewFactor.sDefScienceHeight, false);
        //获取缓存HandWritingView
        SparseArray<HandWritingView> handWritingViewArray;
        // The pad cache is created lazily here, because the science build path never creates it
        // elsewhere; earlier pads stay cached even after their views leave the container.
        if (handWritingViews == null) {
            handWritingViewArray = new SparseArray<>(); //缓存手写HandWritingView
            mHandWritingViews = handWritingViewArray;
        } else {
            handWritingViewArray = handWritingViews;
        }
        //添加到缓存
        handWritingViewArray.put(checkIndex, handWritingView);
        //加减区域是否显示
        addSubtractRootLl.setVisibility( View.VISIBLE );
        addBt.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTHandWriteViewFactor.addWriteArea (  handWritingView, QTHandWriteViewFactor.sDefScienceHeight );
            }
        } );
        subtractBt.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTHandWriteViewFactor.subtractWriteArea (  handWritingView, QTHandWriteViewFactor.sDefScienceHeight );
            }
        } );
        mQtDoingLl.removeAllViews();
        mQtDoingLl.addView(itemView);
        // When the scene has no scroll container, the row stays in mQtDoingLl wherever that sits
        // in the layout.
        if (mScrollContentFl != null) {
            // Clearing the scroll content first detaches the container if it was already there;
            // the first time it still sits in the scene's layout, and Android refuses to add a
            // view that still has a parent.
            if (mScrollContentFl.getChildCount() != 0) {
                mScrollContentFl.removeAllViews();
            }
            if (mQtDoingLl.getParent() != null) ((ViewGroup) mQtDoingLl.getParent()).removeView(mQtDoingLl);
            mScrollContentFl.addView(mQtDoingLl);
        }
        //保存当前Index
        mCurrentCheckIndex = checkIndex;
    }

    /**
     * 初始化选择题型
     */
    private void initChoiceDoing() {
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;
        if (answerFileList.size() == 1) {
            //单选
            QTDoingFactor.initAddSingleChoiceLayout(mContext, mQtDoingLl, answerFileList.get(0), mCurrentQuestionEntity.getResultDataSparse(), true);
        } else {
            //多选
            QTDoingFactor.initAddMultiChoiceLayout(mContext, mQtDoingLl, answerFileList.get(0), mCurrentQuestionEntity.getResultDataSparse(), true);
        }
    }

    /**
     * 初始化一道横线
     */
    private void initAddLine3() {
        View.inflate(mContext, R.layout.qt_item_line_3dp, mQtDoingLl);
    }

    @Override
    protected void initOperation() {

    }

    @Override
    public void change(int qIndex, int index) {
        super.change(qIndex, index);
        if (mQuestionContent == null) return;
        if (QTUtils.IS_DEBUG)
            QTLogUtils.i(TAG, "change() >>> qIndex = [" + qIndex + "], index = [" + index + "]");

        int questionSystemType = mQuestionContent.getQuestionSystemType();
        switch (questionSystemType) {
            case 3:
                List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
                QTQuestionAnswer qtQuestionAnswer = answerFileList.get(index);
                int inputType = qtQuestionAnswer.getInputType();
                if (inputType != 3) return;
                resetRadioBtnCheckedState(index);
                break;
            case 5:
            case 6:
                initAddScienceStuWrite(index, mQuestionContent, mCurrentQuestionEntity.getResultDataSparse(), mHandWritingViews);
                break;
        }
    }



    @Override
    public void release() {
        super.release();
        if (mRadioButtons != null)
            mRadioButtons.clear();
        if (mHandWritingViews != null)
            mHandWritingViews.clear();
        if (mAnswerSectionIndexes != null)
            mAnswerSectionIndexes.clear();
    }
}
