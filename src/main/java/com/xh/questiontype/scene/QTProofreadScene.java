/*
 * Builds the grading panel for a question inside the scene's root layout and keeps it in step with
 * which answer is selected. initView picks a builder by the question's system type. Type 3 lists
 * every answer as a keyboard or handwritten row. Types 5 and 6 show one handwritten answer, and
 * change() rebuilds it when another index is chosen. Each handwritten row replays the student's
 * strokes, shows the grading marks and writes a score back to the result entity when the listener
 * reports a new result. mPreIndex and mNumSparse are shared by row building, selection reset and
 * change().
 */
package com.xh.questiontype.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.factor.QTRightAnswerFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTProofreadScene  extends QTBaseScene {

    /**
     * Container that every row is added to; it is looked up once, then emptied on each later
     * initView call.
     */
    private LinearLayout mQtProofreadLl;
    /**
     * Index of the answer last shown or selected, with -1 meaning none. initScienceProofread uses
     * it to skip rebuilding the same index, and resetTvNumCheckedState uses it to detect a real
     * selection change.
     */
    private int mPreIndex=-1;
    /**
     * Number labels of built rows, keyed by answer index. Only initProofreadLayoutWithoutHalfRight
     * puts entries here, and initView does not clear it.
     */
    private SparseArray<TextView> mNumSparse;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_proofread_scene;
    }

    @Override
    protected void initView() {
        // On a repeat call the old rows are removed and mPreIndex goes back to -1, so
        // initScienceProofread does not skip the rebuild for an unchanged selected index.
        if(mQtProofreadLl==null){
            mQtProofreadLl= mRootView.findViewById(R.id.qt_proofread_ll);
        }else{
            mQtProofreadLl.removeAllViews();
            mPreIndex = -1;
        }
        //听力题
        if(isListeningQuestionType()){
            // Listening questions are handled by the inherited listening logic, and the
            // system-type switch below is skipped.
            initListeningProofread();
            return;}
        //非听力题
        if(isResultDataEmpty()){
            // With no result data only a warning is logged and the panel stays empty.
            QTLogUtils.w("QTProofreadScene","isResultDataEmpty() == true !!!");
                   return;
        }
        //任务类型
        switch (mQuestionContent.getQuestionSystemType()){
            case 3:
                initCompletionSubProofread();
                break;
            case 5:
                initArtsProofread();
                break;
            case 6:
                // Type 6 shows only the answer at the entity's currently selected index.
                initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                break;
            case 7:
            case 9:
                break;
                default:
                    throw  new IllegalArgumentException("该题型不应该存在的场景!请检查场景类型!");
        }


    }

    /**
     * Adds one row per answer in list order: input type 2 gets the keyboard layout, type 3 the
     * handwritten one, and other types are skipped. A 3dp divider comes before the first row only
     * when answer 0 is keyboard type, and one always closes the list. For example, input types [2,
     * 3] give a divider, a keyboard row, a handwritten row, then a divider.
     */
    private void initCompletionSubProofread() {

        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if(QTUtils.isListEmpty(answerFileList)){return;}

        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer questionAnswer =
                    answerFileList.get(i);
            switch (questionAnswer.getInputType()) {
                case 2: //键入
                    //首个添加分割线
                    if (i == 0) {
                        initAddLine3();
                    }
                    initKeyboardProofread(i);
                    break;
                case 3://手写
                    initWriteProofread(i);
                    break;
            }
        }

        initAddLine3();
    }



    //初始化 键入答案批阅
    private void initKeyboardProofread(int index) {
        QTProofreadFactor.initAddKeyboardProofreadLayout(mContext, mQtProofreadLl, index, mQTQuestion, false);
    }

    //初始化 手写答案批阅
    private void initWriteProofread(int index) {
        // Handwritten rows in this list always use the layout without half-right, whatever
        // QTConfiguration.isIgnoreHalfRight() says. They are appended to the container, not
        // swapped in.
        initProofreadLayoutWithoutHalfRight(mContext, mQtProofreadLl,
                index, mCurrentQuestionEntity,
                mQTQuestion.isShowAnswer());
    }

    private void initAddLine3() {
        // Inflating with the container as root attaches the divider to it directly.
        View.inflate(mContext, R.layout.qt_item_line_3dp, mQtProofreadLl);
    }

    //初始化文综题批阅
    private void initArtsProofread() {
        // Keyboard rows are added in order until the first handwritten answer. At that point the
        // container is rebuilt with only the selected handwritten answer and the loop stops, so
        // any keyboard rows added before are removed. For example, input types [2, 2, 3, 2]
        // briefly add two keyboard rows, then leave only the selected handwritten row.
        List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
        if(QTUtils.isListEmpty(answerFileList)){return;}

        for (int i = 0; i < answerFileList.size(); i++) {
            QTQuestionAnswer questionAnswer = answerFileList.get(i);
           if(questionAnswer.getInputType() == 2) {//键入
                initKeyboardProofread(i);
            } else if (questionAnswer.getInputType() == 3) {
              //手写作答
                initScienceProofread(mCurrentQuestionEntity.getSelectedIndex());
                return;
            }
        }

    }

    /**
     * Replaces the container's contents with the single answer at index. The half-right layout is
     * used unless QTConfiguration.isIgnoreHalfRight() is true.
     */
    private void initScienceProofread(int index) {
        // Reselecting the index already shown keeps the existing row and any grading state on it.
        if(mPreIndex==index){return;}
        if (mQtProofreadLl != null) {
            mQtProofreadLl.removeAllViews();
            if (QTConfiguration.isIgnoreHalfRight()) {
                initProofreadLayoutWithoutHalfRight(mContext, mQtProofreadLl,
                        index, mCurrentQuestionEntity,
                        mQTQuestion.isShowAnswer());
            } else {
                initProofreadLayoutWithHalfRight(mContext, mQtProofreadLl,
                        index, mCurrentQuestionEntity,
                        mQTQuestion.isShowAnswer());
            }
            // mPreIndex changes only when the container exists, so a call made before initView
            // found it can still build later.
            mPreIndex= index;
        }
    }

    //初始化听力题批阅操作
    private void initListeningProofread() {
        listeningOperation(mQtProofreadLl);
    }

    //初始化无半对功能批阅布局
    private LinearLayout initProofreadLayoutWithoutHalfRight(Context context,
                                                             ViewGroup parentView,
                                                             int index,
                                                             QTQuestionEntity questionEntity,
                                                             boolean showRightAnswer) {
        // Returns null without adding anything when the entity, content, answer list or answer is
        // missing. index must lie within the answer list, or List.get throws.
        if (questionEntity == null) {
            return null;
        }
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }

        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();

        if (QTUtils.isListEmpty(answerFileList)) {
            return null;
        }

        QTQuestionAnswer questionAnswer = answerFileList.get(index);
        if (questionAnswer == null) {
            return null;
        }

        LinearLayout item = (LinearLayout) View.inflate(
                context, R.layout.qt_layout_proofread_write_without_half_right, null);
        ImageView ivWrong = item.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView ivRight = item.findViewById(R.id.qt_proofread_right_iv);
        TextView tvTitleNum = item.findViewById(R.id.qt_num_rb);
        HandWritingView hwStuReplyBg = item.findViewById(R.id.qt_proofread_stu_reply_bg_hw);
        FrameLayout flWriteRoot = item.findViewById(R.id.qt_write_root_fl);
        TextView tvRightAnswer = item.findViewById(R.id.qt_right_answer_tv);


        //设置选中状态
        tvTitleNum.setSelected(questionEntity.getSelectedIndex() == index);

        //填入题号
        tvTitleNum.setText(String.valueOf(index + 1));

        // Minimum height is the same sDefSubHeight that type 3 uses when replaying strokes in
        // initStuReplyResult.
        hwStuReplyBg.setMinimumHeight(QTHandWriteViewFactor.sDefSubHeight);
        hwStuReplyBg.closeHandWrite();

        // Sized to the answer count on first use. Putting the same index again replaces the
        // earlier label.
        if (mNumSparse == null) {
            mNumSparse = new SparseArray<>(answerFileList.size());
        }

        mNumSparse.put(index, tvTitleNum);

        QTResultEntity resultEntity = questionEntity.getResultDataSparse().get(index);
        // Without a result entity the row has a number but no strokes or marks, and it is returned
        // without being added to parentView.
        if (resultEntity == null) {
            return item;
        }
        String answerImgUrl = questionContent.getFileDrawingUrl();
        // The reference image goes over the writing area only when a URL exists and the result
        // entity allows it.
        if (!TextUtils.isEmpty(answerImgUrl) &&
                resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(context, flWriteRoot,
                    answerImgUrl, questionContent.getAnswerImgWidth(),
                    questionContent.getAnswerImgHeight());
        }
        //初始化作答结果
        initStuReplyResult(questionContent, resultEntity, hwStuReplyBg);

        //初始化学生批阅布局
        QTProofreadFactor.initStudentProofreadLayout(ivWrong, null, ivRight, resultEntity);
        //当没作答且不能批阅时 不添加监听器
        if (!(resultEntity.getProofreadResult() == 2
                && resultEntity.isShowProofreadRed())) {
            // initStuReplyResult sets result 2 with red shown for an empty reply, so unanswered
            // items get no listener here.
            QTProofreadFactor.initProofreadListener(resultEntity, false,
                    new QTProofreadFactor.IQTProofreadListener() {
                        @Override
                        public void onProofreadResultChanged(byte result, QTResultEntity resultEntity) {
                            // Result 1 sets the answer's full score and result 2 sets zero; for an
                            // answer worth 4 the score becomes 4 or 0. Other values leave the
                            // icons and score as they are.
                            switch (result) {
                                case 1:
                                    QTProofreadFactor.initIvBackground(ivWrong,
                                            R.mipmap.qt_ic_proofread_wrong_gray);
                                    QTProofreadFactor.initIvBackground(ivRight,
                                            R.mipmap.qt_ic_proofread_right_black);
                                    //设置分数为满分
                                    resultEntity.setScore(questionAnswer.getScore());
                                    break;
                                case 2:
                                    QTProofreadFactor.initIvBackground(ivWrong,
                                            R.mipmap.qt_ic_proofread_wrong_black);
                                    QTProofreadFactor.initIvBackground(ivRight,
                                            R.mipmap.qt_ic_proofread_right_gray);
                                    //设置分数为0
                                    resultEntity.setScore(0.0);
                                    break;
                                default:
                                    break;
                            }

                            // After grading, the selection moves to this answer. The stem view is
                            // reloaded only when that index differs from mPreIndex.
                            if (resetTvNumCheckedState(resultEntity.getIndex())) {
                                resetStemTextViewStatus(resultEntity.getIndex());
                            }
                        }
                    }, ivWrong, ivRight);
        }
        //初始化正确答案
        QTRightAnswerFactor.initShowRightAnswer(
                tvRightAnswer, questionAnswer.getAnswerContent(), showRightAnswer);
        if (parentView != null) {
            // The row is attached only after all its views and the listener are set up.
            parentView.addView(item);
        }
        return item;
    }



    /**
     * Works like initProofreadLayoutWithoutHalfRight, with a third half-right mark and
     * sDefScienceHeight as the minimum height. It does not register its number label in
     * mNumSparse.
     */
    private LinearLayout initProofreadLayoutWithHalfRight(Context context,
                                                          ViewGroup parentView,
                                                          int index,
                                                          QTQuestionEntity questionEntity,
                                                          boolean showRightAnswer) {
        if (questionEntity == null) {
            return null;
        }
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }

        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();

        if (QTUtils.isListEmpty(answerFileList)) {
            return null;
        }

        QTQuestionAnswer questionAnswer = answerFileList.get(index);
        if (questionAnswer == null) {
            return null;
        }

        LinearLayout item = (LinearLayout) View.inflate(
                context, R.layout.qt_layout_proofread_write_with_half_right, null);
        ImageView ivWrong = item.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView ivHalfRight = item.findViewById(R.id.qt_proofread_half_right_iv);
        ImageView ivRight = item.findViewById(R.id.qt_proofread_right_iv);
        TextView tvTitleNum = item.findViewById(R.id.qt_num_rb);
        HandWritingView hwStuReplyBg = item.findViewById(R.id.qt_proofread_stu_reply_bg_hw);
        FrameLayout flWriteRoot = item.findViewById(R.id.qt_write_root_fl);
        TextView tvRightAnswer = item.findViewById(R.id.qt_right_answer_tv);


        //设置选中状态
        tvTitleNum.setSelected(questionEntity.getSelectedIndex() == index);

        //填入题号
        tvTitleNum.setText(String.valueOf(index + 1));

        hwStuReplyBg.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        hwStuReplyBg.closeHandWrite();

        QTResultEntity resultEntity = questionEntity.getResultDataSparse().get(index);
        if (resultEntity == null) {
            return item;
        }
        String answerImgUrl = questionContent.getFileDrawingUrl();
        if (!TextUtils.isEmpty(answerImgUrl) &&
                resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(context, flWriteRoot,
                    answerImgUrl, questionContent.getAnswerImgWidth(),
                    questionContent.getAnswerImgHeight());
        }
        //初始化作答结果
        initStuReplyResult(questionContent, resultEntity, hwStuReplyBg);

        //初始化学生批阅布局
        QTProofreadFactor.initStudentProofreadLayout(
                ivWrong, ivHalfRight, ivRight, resultEntity);

        //当没作答且不能批阅时 不添加监听器
        if (!(resultEntity.getProofreadResult() == 2
                && resultEntity.isShowProofreadRed())) {
            QTProofreadFactor.initProofreadListener(resultEntity, false,
                    new QTProofreadFactor.IQTProofreadListener() {
                        @Override
                        public void onProofreadResultChanged(byte result,
                                                             QTResultEntity resultEntity) {
                            switch (result) {
                                case 1:
                                    QTProofreadFactor.initIvBackground(
                                            ivWrong, R.mipmap.qt_ic_proofread_wrong_gray);
                                    QTProofreadFactor.initIvBackground(
                                            ivHalfRight, R.mipmap.qt_ic_proofread_half_right_gray);
                                    QTProofreadFactor.initIvBackground(
                                            ivRight, R.mipmap.qt_ic_proofread_right_black);
                                    //设置分数为满分
                                    resultEntity.setScore(questionAnswer.getScore());

                                    break;
                                case 2:
                                    QTProofreadFactor.initIvBackground(
                                            ivWrong, R.mipmap.qt_ic_proofread_wrong_black);
                                    QTProofreadFactor.initIvBackground(
                                            ivHalfRight, R.mipmap.qt_ic_proofread_half_right_gray);
                                    QTProofreadFactor.initIvBackground(
                                            ivRight, R.mipmap.qt_ic_proofread_right_gray);
                                    //设置分数为0
                                    resultEntity.setScore(0.0);
                                    break;
                                // Result 3 gives half the answer's score in floating point, so 5
                                // becomes 2.5.
                                case 3:
                                    QTProofreadFactor.initIvBackground(
                                            ivWrong, R.mipmap.qt_ic_proofread_wrong_gray);
                                    QTProofreadFactor.initIvBackground(
                                            ivHalfRight, R.mipmap.qt_ic_proofread_half_right_black);
                                    QTProofreadFactor.initIvBackground(
                                            ivRight, R.mipmap.qt_ic_proofread_right_gray);
                                    //设置一半的分数
                                    resultEntity.setScore(questionAnswer.getScore() / 2.0);
                                    break;
                                default:
                                    break;
                            }

                            // mNumSparse holds no labels from this layout, but the entity's
                            // selected index and mPreIndex are still updated when the index
                            // changes.
                            if (resetTvNumCheckedState(resultEntity.getIndex())) {
                                resetStemTextViewStatus(resultEntity.getIndex());
                            }
                        }
                    }, ivWrong, ivHalfRight, ivRight);
        }

        //初始化正确答案
        QTRightAnswerFactor.initShowRightAnswer(
                tvRightAnswer, questionAnswer.getAnswerContent(), showRightAnswer);
        if (parentView != null) {
            parentView.addView(item);
        }
        return item;
    }


    /**
     * 初始化作答结果
     */
    private void initStuReplyResult(QTQuestionContent questionContent,
                                    QTResultEntity resultEntity,
                                    HandWritingView hwStuReplyBg) {

        // An empty or null reply is marked wrong (result 2) with the red flag before the grading
        // layout reads the entity. Otherwise the strokes are replayed at sDefSubHeight for type 3
        // and at sDefScienceHeight for other types.
        String stuReply = resultEntity.getStuReply();
        if (TextUtils.isEmpty(stuReply)) { //当作答为空时 直接判错
            resultEntity.setProofreadResult((byte) 2);
            resultEntity.setShowProofreadRed(true);
        } else {
            if (questionContent.getQuestionSystemType() == 3) {
                HandWritingViewHelper.getHandWriteViewByStroke(hwStuReplyBg, stuReply,
                        QTHandWriteViewFactor.sDefSubHeight, true);
            } else {
                HandWritingViewHelper.getHandWriteViewByStroke(hwStuReplyBg, stuReply,
                        QTHandWriteViewFactor.sDefScienceHeight, true);
            }
        }
    }

    /**
     * 重置小题标题选中状态
     */
    private boolean resetTvNumCheckedState(int index) {
        // Acts only when the index differs from mPreIndex and labels exist: it selects the label
        // whose key equals index, deselects the rest, and stores the index in the entity and in
        // mPreIndex. It returns true so the caller reloads the stem, and false otherwise.
        if (mPreIndex != index && mNumSparse != null) {
            for (int i = 0; i < mNumSparse.size(); i++) {
                TextView tvTitleNum = mNumSparse.valueAt(i);
                if (index == mNumSparse.keyAt(i)) {
                    tvTitleNum.setSelected(true);
                } else {
                    tvTitleNum.setSelected(false);
                }
            }

            mCurrentQuestionEntity.setSelectedIndex(index);
            mPreIndex = index;
            return true;
        }
        return false;
    }

    private void resetStemTextViewStatus(int index) {
        try {
            // The stem view is sent JSON such as {"index":2} for the newly selected answer.
            JSONObject eventJson = new JSONObject();
            eventJson.put("index",index);
            mStemView.load(eventJson.toString());
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the stem is not reloaded.
            e.printStackTrace();
        }
    }

    /**
     * No further wiring is needed, because listeners are attached as each row is built.
     */
    @Override
    protected void initOperation() {

    }

    @Override
    public void change(int fileType, int index) {
        super.change(fileType, index);
        if (mQuestionContent != null) {
            //任务类型
            switch (mQuestionContent.getQuestionSystemType()) {
                case 3:
                    resetTvNumCheckedState(index);
                    break;
                case 5:
                case 6:
                    initScienceProofread(index);
                    break;
            }

        }

    }

    @Override
    public void release() {
        super.release();
        // Clears the registered labels; the container reference and mPreIndex are kept.
        if(mNumSparse!=null){
            mNumSparse.clear();
        }
    }
}
