/*
 * Base class for question scenes. addScene stores the question and entity, registers the scene as
 * a stem bridge, inflates the subclass layout into the parent, and then calls initView and
 * initOperation in that order. Most listener setters store the callback and call initOperation
 * again so subclasses can rebind their views. Other setters store a field that click handlers read
 * at click time. Shared helpers build a listening play row and a per-option statistics panel for
 * choice questions, which groups students into right, blank, half-right and wrong answers. release
 * drops the question data and the callbacks.
 */
package com.xh.questiontype.scene;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.IStemView;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.factor.QTBaseFactor;
import com.xh.questiontype.model.DisplayBoardListenerHolder;
import com.xh.questiontype.other.CustomBackgroundSpan;
import com.xh.questiontype.other.CustomClickableSpan;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.questiontype.scene.i.IStemBridgeListener;
import com.xh.questiontype.utils.InputMethodUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.util.XHDensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class QTBaseScene implements IStemBridgeListener {

    private static final String TAG = "QTBaseScene";
    protected View mRootView;
    protected Context mContext;

    protected FrameLayout mScrollContentFl;
    protected View.OnLongClickListener mOnLongClickListener;
    protected QTQuestionView.IQTNameClickListener mNameClickListener;
    protected QTQuestionView.IQTonClickListener mQTonClickListener;
    protected QTQuestionView.IQTListeningClickListener mQTListeningClickListener;//听力播放监听
    protected QTQuestionView.IQTOnReviseClickListener mQTOnReviseClickListener;
    protected QTQuestionView.IQTExcellentListener mQTExcellentListener;//优秀学生点击监听
    protected QTQuestionView.IQTExcellentShowListener mQTExcellentShowListener;//优秀学生展示监听
    protected DisplayBoardListenerHolder mDisplayBoardListenerHolder = new DisplayBoardListenerHolder();
    protected QTQuestionView.IQTOnLoadMoreListener mQTOnLoadMoreListener;
    protected LinearLayout mBottomLl;
    protected View.OnClickListener mQTTimeClickListener;
    protected HandWritingView mStemHandWritingView;//主观论述题 大画板
    protected QTQuestion mQTQuestion;
    protected QTQuestionEntity mCurrentQuestionEntity;
    protected QTQuestionContent mQuestionContent;
    public View mTimeView;
    public ImageView mPlayImg;

    protected IStemView mStemView;

    /**
     * Fields read by subclasses, such as mContext, mQuestionContent and mStemView, are assigned
     * before initView and initOperation run.
     */
    public View addScene(ViewGroup viewParent, @NonNull QTQuestion question, QTQuestionEntity entity, IStemView stemView) {
        mContext = viewParent.getContext();
        mQTQuestion = question;
        mCurrentQuestionEntity = entity;
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (stemView != null) {
            stemView.addStemBridge(this);
            mStemView = stemView;
        }
        // Because a root is passed, LayoutInflater attaches the layout to viewParent and returns
        // viewParent itself, so mRootView is the parent and not the inflated layout.
        mRootView = LayoutInflater.from(viewParent.getContext()).inflate(layoutId(), viewParent);
        initView();
        initOperation();
        return mRootView;
    }

    /**
     * This needs addScene to have run first, because mRootView is set only there.
     */
    public void hideKeyboard() {
        InputMethodUtils.hideSoftInput(mRootView);
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 设置操作
     */
    protected abstract void initOperation();

    /**
     * Subclass hook; the default reports that no score-style switch happened.
     */
    public boolean switchScoreStyle(boolean isEdit) {
        return false;
    }

    public void setExpansionState(boolean isExpansion) {

    }

    public void resetHandWriteViewPaintOrEraser() {

    }

    public void resetHandWriteViewDrawType() {

    }

    //如果该题需要展示图形画板，true
    public boolean isGeometryEditable() {
        return false;
    }

    /**
     * 结果数据是否为空
     */
    protected boolean isResultDataEmpty() {
        // This is true when no entity is set or its result sparse array is empty.
        return mCurrentQuestionEntity == null || QTUtils.isSparseEmpty(mCurrentQuestionEntity.getResultDataSparse());
    }

    protected boolean isListeningQuestionType() {
        // It checks question system type 9 through isSpecialQuestionType.
        return isSpecialQuestionType(9);
    }

    protected boolean isSpecialQuestionType(int questionType) {
        // Each step is null-checked, so a missing entity or content gives false instead of
        // throwing.
        return mCurrentQuestionEntity != null
                && mCurrentQuestionEntity.getQuestionContent() != null
                && mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType() == questionType;
    }

    /**
     * 设置几何块
     */
    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryListener) {
        // The listener is stored through QTOperateConstant.getInstance() and not on this scene.
        QTOperateConstant.getInstance().setGeometryViewListener(geometryListener);
    }

    public void setStemImgListener(QTQuestionView.IStemImgListener stemImgListener) {
        // The stem setters forward only when a stem view was given to addScene; before that, or
        // without one, the listener is dropped.
        if (mStemView != null) {
            mStemView.setStemImgListener(stemImgListener);
        }
    }

    public void setStemImgStateListener(IStemImgLoadStateListener stemImgLoadStateListener) {
        if (mStemView != null) {
            mStemView.setStemImgStateListener(stemImgLoadStateListener);
        }
    }

    public void setClickTranslateListener(QTQuestionView.IClickTranslateListener listener) {
        if (mStemView != null) {
            mStemView.setClickTranslateListener(listener);
        }
    }

    public void setStemHandWritingView(HandWritingView handWritingView) {
        mStemHandWritingView = handWritingView;
    }

    public QTQuestion getQuestion() {
        return mQTQuestion;
    }

    public void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener listenerF) {
        if (mStemView != null) {
            mStemView.setOnStemViewLoadFinishedListener(listenerF);
        }
    }

    @Override
    public void onStemHeightFinished(int height) {
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "stemHeight : " + height);
        }
        // The bottom layout is shown before the image-state check, so it appears even when drawing
        // stays off.
        if (mBottomLl != null) {
            mBottomLl.setVisibility(View.VISIBLE);
        }
        if (mStemHandWritingView != null) {
            // If the tag is missing or is not an Integer, drawing is enabled. Only the LOADING and
            // FAIL states leave the board unchanged.
            Object tag = mStemHandWritingView.getTag(R.id.qt_tag_img_state);
            if (tag instanceof Integer) {
                int stemImgState = (Integer) tag;
                // 题干图片状态为1或2时不开启画板
                if (stemImgState == QTConstants.ImgLoadStatus.LOADING || stemImgState == QTConstants.ImgLoadStatus.FAIL) {
                    return;
                }
            }
            mStemHandWritingView.setCanDraw(true);
        }
    }

    protected abstract int layoutId();

    @Override
    public void change(int oldWidth, int newWidth) {
    }

    public void setQTNameClickListener(QTQuestionView.IQTNameClickListener nameClickListener) {
        // initOperation runs again so subclasses can bind the new listener to views they have
        // already built.
        mNameClickListener = nameClickListener;
        initOperation();
    }

    public void setQtOnClickListener(QTQuestionView.IQTonClickListener qTonClickListener) {
        mQTonClickListener = qTonClickListener;
        // The listener is kept here and also pushed to the stem view, so taps on the stem reach it
        // too.
        if (mStemView != null) {
            mStemView.setQtOnClickListener(qTonClickListener);
        }
    }

    public void setQTListeningClickListener(QTQuestionView.IQTListeningClickListener listeningClickListener) {
        // No rebind is needed, because the listening row's click handler reads this field each
        // time it is tapped.
        mQTListeningClickListener = listeningClickListener;
    }


    public void setQTOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
        initOperation();
    }

    public void setQTTimeClickListener(View.OnClickListener onClickListener) {
        // The time view's handler reads this field at click time, so setting it after
        // listeningOperation still works.
        mQTTimeClickListener = onClickListener;
    }

    public void setQTExcellentShowListener(QTQuestionView.IQTExcellentShowListener showListener) {
        mQTExcellentShowListener = showListener;
        initOperation();
    }

    public void setQTExcellentListener(QTQuestionView.IQTExcellentListener excellentListener) {
        mQTExcellentListener = excellentListener;
        initOperation();
    }

    public void setQTDisplayBoardListener(QTQuestionView.IQTDisplayBoardListener listener) {
        mDisplayBoardListenerHolder.setListener(listener);
        initOperation();
    }

    public void setQTOnReviseClickListener(QTQuestionView.IQTOnReviseClickListener reviseClickListener) {
        mQTOnReviseClickListener = reviseClickListener;
        initOperation();
    }

    public void setQTOnLoadMoreListener(QTQuestionView.IQTOnLoadMoreListener loadMoreListener) {
        mQTOnLoadMoreListener = loadMoreListener;
    }

    public void setBottomLl(LinearLayout bottomLl) {
        mBottomLl = bottomLl;
    }

    public void setScrollContentFl(FrameLayout scrollContentFl) {
        mScrollContentFl = scrollContentFl;
    }

    /**
     * Only the question data and callbacks are cleared; the root view, context and stem view stay
     * referenced.
     */
    public void release() {
        mQTQuestion = null;
        mCurrentQuestionEntity = null;
        mQuestionContent = null;
        mQTonClickListener = null;
        mNameClickListener = null;
        mOnLongClickListener = null;
        mQTListeningClickListener = null;
        mQTExcellentShowListener = null;
        mQTExcellentListener = null;
        mDisplayBoardListenerHolder = null;
        mQTOnLoadMoreListener = null;
        mQTOnReviseClickListener = null;
        mQTTimeClickListener = null;
    }

    /*****************************  部分题型通用操作  *****************************/

    /**
     * 听力操作
     */
    protected View listeningOperation(LinearLayout contentLl) {
        // With contentLl as the root, View.inflate attaches the row and returns contentLl, so the
        // lookups below search all of contentLl.
        View listeningItemView = View.inflate(mContext, R.layout.qt_item_listening_type, contentLl);
        View listeningLl = listeningItemView.findViewById(R.id.qt_listening_ll);
        mTimeView = listeningItemView.findViewById(R.id.qt_time_ll);
        mPlayImg = (ImageView) listeningItemView.findViewById(R.id.qt_listening_play_img);
        // The play button starts in the question's current playing state.
        mPlayImg.setSelected(mQTQuestion.isPlaying());
        listeningLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips even when no listener is set; with a listener, the new
                // state picks play or pause.
                boolean selected = !mPlayImg.isSelected();
                mPlayImg.setSelected(selected);
                if (mQTListeningClickListener != null) {
                    if (selected) {
                        mQTListeningClickListener.play();
                    } else {
                        mQTListeningClickListener.pause();
                    }
                }
            }
        });
        // The time view starts hidden, and its click is forwarded to mQTTimeClickListener if one
        // is set.
        mTimeView.setVisibility(View.GONE);
        mTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQTTimeClickListener != null) {
                    mQTTimeClickListener.onClick(v);
                }
            }
        });
        return listeningItemView;
    }

    /**
     * 选择题配置A\B\C\D
     *
     * @param contentLl 父布局
     */
    protected View choiceOperation(LinearLayout contentLl, QTQuestionEntity entity) {
        // With no position label, -1 is passed and never shown.
        return choiceOperation(false, -1, contentLl, entity);
    }

    /**
     * @param isNeedShowPos 当填空选择都存在的情况需要显示序号时需要传递该参数
     * @param pos           序号
     */
    protected View choiceOperation(boolean isNeedShowPos, int pos, LinearLayout contentLl, QTQuestionEntity entity) {
        // Like listeningOperation, this inflates into contentLl and returns contentLl.
        View choiceItemView = View.inflate(mContext, R.layout.qt_item_correct_all_choice_group, contentLl);
        TextView positionTv = (TextView) choiceItemView.findViewById(R.id.qt_question_num_tv);
        TextView wrongTv = (TextView) choiceItemView.findViewById(R.id.qt_choice_wrong_num_tv);
        View lineView = choiceItemView.findViewById(R.id.lineView);
        ImageView multiArrowIv = (ImageView) choiceItemView.findViewById(R.id.qt_multi_option_arrow_iv);
        LinearLayout choiceGroupLl = (LinearLayout) choiceItemView.findViewById(R.id.qt_choice_group);
        LinearLayout detailLayout = (LinearLayout) choiceItemView.findViewById(R.id.qt_detail_ll);

        if (isNeedShowPos) {
            positionTv.setVisibility(View.VISIBLE);
            positionTv.setText(String.valueOf(pos));
        } else {
            positionTv.setVisibility(View.GONE);
        }

        // Statistics come from key 0 of the sparse array; without an entry there, the wrong-count
        // text is left as it is.
        QTStatisticsEntity qtStatisticsEntity = entity.getStatisticsDataSparse().get(0);
        if (qtStatisticsEntity != null) {
            wrongTv.setText(String.valueOf(qtStatisticsEntity.getWrongAnswerCount()));
        }

        // The correct answer is all answer contents joined in order; for example, answers "A" and
        // "C" give "AC".
        List<QTQuestionAnswer> answerFileList = entity.getQuestionContent().getAnswerFileList();
        StringBuilder stringBuilder = new StringBuilder();
        for (QTQuestionAnswer answer : answerFileList) {
            String answerContent = answer.getAnswerContent();
            stringBuilder.append(answerContent);
        }
        String realAnswer = stringBuilder.toString();

        // sortedMap maps each submitted answer string to its students. The removals below leave
        // only answers that are neither right, blank nor half-right.
        LinkedHashMap<String, List<QTSortedResult.StuInfo>> sortedMap = QTQuestionUtils.getSortedResultMap(entity, 0);
        List<QTSortedResult.StuInfo> rightList = new ArrayList<>();//正确
        if (sortedMap.get(realAnswer) != null) {
            rightList.addAll(sortedMap.remove(realAnswer));
        }
        List<QTSortedResult.StuInfo> blankList = new ArrayList<>();//空
        if (sortedMap.get("") != null) {
            blankList.addAll(sortedMap.remove(""));
        }
        LinkedHashMap<String, List<QTSortedResult.StuInfo>> halfRightMap = new LinkedHashMap<>();//半对
        Iterator<String> iterator = sortedMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException while keys
            // move into halfRightMap. With the real answer "AC", the key "A" moves and the key
            // "AB" stays.
            if (isHalfRight(realAnswer, key)) {
                halfRightMap.put(key, sortedMap.get(key));
                iterator.remove();
            }
        }

        final SparseArray<ImageView> arrowMap = new SparseArray<>();//key : tag   value : 对应的箭头

        // More than one answer file is treated as multiple choice.
        final boolean isMulti = answerFileList.size() > 1;

        // The option count is read from the first answer file, so the list must not be empty.
        int optionsNum = answerFileList.get(0).getOptionsNum();//答案选项个数
        for (int i = 0; i < optionsNum; i++) {
            final View optionView = View.inflate(mContext, R.layout.qt_item_choice_option, null);
            TextView optionCodeTv = (TextView) optionView.findViewById(R.id.qt_choice_option_tv);
            TextView optionNumTv = (TextView) optionView.findViewById(R.id.qt_choice_num_tv);
            ImageView arrowIv = (ImageView) optionView.findViewById(R.id.qt_option_arrow_iv);
            // Option letters come from character codes: i=0 gives 65 ('A') and i=2 gives 'C'. The
            // same int is both the view tag and the arrow key.
            final int tag = 'A' + i;
            arrowMap.put(tag, arrowIv);
            String option = String.valueOf((char) tag);
            if (isMulti) {//多选
                optionNumTv.setVisibility(View.GONE);
                arrowIv.setVisibility(View.GONE);
            } else {
                optionNumTv.setVisibility(View.VISIBLE);
                arrowIv.setVisibility(View.GONE);
                // In single choice, the correct option shows the right-answer count and other
                // options show their own group's size. A missing group shows 0.
                List<QTSortedResult.StuInfo> stuList = option.equals(realAnswer) ? rightList : sortedMap.get(option);
                optionNumTv.setText(String.valueOf(stuList != null ? stuList.size() : 0));
            }
            optionCodeTv.setText(option);//display message
            optionView.setTag(tag);//对应的key
            // Every letter in the correct answer is highlighted, so "AC" highlights both A and C.
            if (realAnswer.contains(option)) {
                optionCodeTv.setBackgroundResource(R.mipmap.ic_homework_options_pressed);
                optionCodeTv.setTextColor(mContext.getResources().getColor(R.color.qt_color_ffffff));
            } else {
                optionCodeTv.setBackgroundResource(R.mipmap.ic_homework_options_default);
                optionCodeTv.setTextColor(mContext.getResources().getColor(R.color.qt_color_bbbbbb));
            }
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineView.setVisibility(View.VISIBLE);
                    // The detail area is cleared on every click, so only the last tapped option's
                    // breakdown is shown.
                    detailLayout.removeAllViews();
                    if (isMulti) {
                        int key = (int) v.getTag();
                        String strTag = String.valueOf((char) key);//当前点击选项
                        // In multiple choice, a correct letter shows the right list plus a
                        // combined half-right section. Any other letter shows the blank list and
                        // every remaining wrong answer.
                        if (realAnswer.contains(strTag)) {//所点选项正确
                            String title = "对 " + rightList.size() + " 人";//题目信息
                            QTSpannableStringBuilder styleBuilder = new QTSpannableStringBuilder();
                            jointChoiceStudentsAnswer(styleBuilder, realAnswer, rightList);//补充正确信息
                            detailLayout.addView(QTBaseFactor.createCorrectInfoView(mContext, title, styleBuilder));
                            if (halfRightMap.size() > 0) {//半对
                                QTSpannableStringBuilder halfStyleBuilder = new QTSpannableStringBuilder();
                                int halfNum = 0;
                                for (Map.Entry<String, List<QTSortedResult.StuInfo>> entry : halfRightMap.entrySet()) {
                                    String answer = entry.getKey();
                                    List<QTSortedResult.StuInfo> studentList = entry.getValue();
                                    // The half-right title adds up the students from every
                                    // half-right answer.
                                    halfNum += studentList.size();
                                    jointChoiceStudentsAnswer(halfStyleBuilder, answer, studentList);//半对答案
                                }
                                String halfTitle = "半对 " + halfNum + " 人";
                                detailLayout.addView(QTBaseFactor.createCorrectInfoView(mContext, halfTitle, halfStyleBuilder));
                            }
                        } else {
                            QTSpannableStringBuilder styleBuilder = new QTSpannableStringBuilder();
                            int total = 0 + blankList.size();//总数
                            jointChoiceStudentsAnswer(styleBuilder, "空", blankList);
                            // Wrong answers are listed in the map's insertion order.
                            for (Map.Entry<String, List<QTSortedResult.StuInfo>> entry : sortedMap.entrySet()) {
                                String answer = entry.getKey();
                                List<QTSortedResult.StuInfo> studentList = entry.getValue();
                                total += studentList.size();
                                jointChoiceStudentsAnswer(styleBuilder, answer, studentList);
                            }
                            String title = "错 " + total + " 人";//题目信息
                            multiArrowIv.setVisibility(View.VISIBLE);
                            detailLayout.addView(QTBaseFactor.createCorrectInfoView(mContext, title, styleBuilder));
                        }
                    } else {
                        int tag = (int) v.getTag();//选中的选项
                        String option = String.valueOf((char) tag);
                        //刷新A/B/C/D对应的箭头
                        for (int i = 0; i < arrowMap.size(); i++) {
                            int key = arrowMap.keyAt(i);
                            ImageView imageView = arrowMap.get(key);
                            imageView.setVisibility(View.GONE);
                        }
                        ImageView selectImgView = arrowMap.get(tag);//获取选中的选项箭头
                        selectImgView.setVisibility(View.VISIBLE);
                        if (option.equals(realAnswer)) {//选择正确
                            QTSpannableStringBuilder styleBuilder = new QTSpannableStringBuilder();
                            int total = rightList.size();
                            jointChoiceStudentsAnswer(styleBuilder, realAnswer, rightList);
                            String title = "对 " + total + " 人";
                            detailLayout.addView(QTBaseFactor.createCorrectInfoView(mContext, title, styleBuilder));
                        } else {
                            QTSpannableStringBuilder styleBuilder = new QTSpannableStringBuilder();
                            jointChoiceStudentsAnswer(styleBuilder, "空", blankList);
                            int total = 0 + blankList.size();
                            List<String> keyList = new ArrayList<>(sortedMap.keySet());
                            Collections.sort(keyList);
                            for (int i = 0; i < sortedMap.size(); i++) {
                                String answer = keyList.get(i);
                                total += sortedMap.get(answer).size();
                                jointChoiceStudentsAnswer(styleBuilder, answer, sortedMap.get(answer));
                            }
                            String title = "错 " + total + " 人";
                            detailLayout.addView(QTBaseFactor.createCorrectInfoView(mContext, title, styleBuilder));
                        }
                    }
                }
            });
            choiceGroupLl.addView(optionView);
        }
        return choiceItemView;
    }

    private boolean isHalfRight(String realAnswer, String answer) {
        // Empty strings and an exact match are never half-right.
        if (TextUtils.isEmpty(realAnswer) || TextUtils.isEmpty(answer) || realAnswer.equals(answer)) {
            return false;
        }
        char[] charArray = answer.toCharArray();
        // Each character of the answer must occur in the real answer. Order and repeats are not
        // checked, so with "AC", both "CA" and "AA" count as half-right.
        for (char c : charArray) {
            if (!realAnswer.contains(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private void jointChoiceStudentsAnswer(QTSpannableStringBuilder styleBuilder, String answer, List<QTSortedResult.StuInfo> studentList) {
        // Each line is the answer in a gray rounded badge with a 4dp radius, then the student
        // count and "人：". Starred students are prefixed with a gold "☆ ".
        styleBuilder.append(" " + answer + " ", new CustomBackgroundSpan(mContext.getResources().getColor(R.color.qt_color_d8d8d8), XHDensityUtil.dp2px(4)))
                .append("   ")
                .append(String.valueOf(studentList.size()))
                .append("人：");
        for (QTSortedResult.StuInfo stuInfo : studentList) {//补充同学
            if (stuInfo.isAttention()) {
                styleBuilder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
            }
            // Each name gets its own clickable span with the name listener current when the detail
            // is built. Since details are rebuilt on each click, a later setQTNameClickListener
            // applies to them.
            styleBuilder.append(stuInfo.getStuName() + "，", new CustomClickableSpan(stuInfo.getStuName(), stuInfo.getStuId(), mNameClickListener));
        }
        // This removes the trailing "，" after the last name. With an empty list, it removes the
        // "：" from "人：" instead.
        styleBuilder.delete(styleBuilder.length() - 1, styleBuilder.length());//去掉最后一个字符
        styleBuilder.append("\n");
    }
}
