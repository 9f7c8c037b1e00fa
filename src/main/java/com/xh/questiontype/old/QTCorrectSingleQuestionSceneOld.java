/*
 * Builds the grading screen for one question: it clears its container, then picks a layout by the
 * question system type and, where needed, the input type of the first answer file. Choice
 * questions go to choiceOperation, and listening questions go to listeningOperation. Types 4 and
 * 10 get a text list of sorted results, and types 3 and 5 with input type 2 get a text list that
 * also has a long-click listener. Types 6, and 3 or 5 with input type 3, get a header with right,
 * wrong and blank filter buttons over a photo list whose rows hold HandWritingView canvases. That
 * photo list depends on shared state: mIndex, mFilterFlag, the two StuInfo lists and which button
 * is selected. Strokes stay in the visible canvases until saveVisibleStrokes writes them into each
 * student's result; this runs before a filter switch and in getQuestion.
 */
package com.xh.questiontype.old;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.factor.QTBaseFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.RecyclerViewExt;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改页面-单题
 */
public class QTCorrectSingleQuestionSceneOld extends QTBaseScene {

    private static final String TAG = "QTCorrectSingleQuestionScene";
    /**
     * Selector values for resetHandWriteViewByFlag: the first asks whether a canvas is being
     * edited, and the other two choose which reset to apply to the visible canvases.
     */
    private static final int FLAG_IS_GEOMETRY_EDITABLE = 0;
    private static final int FLAG_RESET_DRAW_TYPE = 1;
    private static final int FLAG_RESET_PAINT_OR_ERASER = 2;
    private LinearLayout mViewGroupLl;
    private RecyclerViewExt mRecyclerViewExt;
    private LinearLayoutManager mLinearLayoutManager;

    private LinearLayout mHeadLl;
    private Button mRightBtn;
    private Button mWrongBtn;
    private Button mBlankBtn;

    private PhotoAnswerAdapterOld mPhotoAnswerAdapter;
    private TextAnswerAdapterOld mTextAnswerAdapter;

    private QTQuestionContent mQuestionContent;
    /**
     * Student entries shown under the right or wrong filter; adapter position i is read as entry i
     * of this list, or of mBlankList when the blank button is selected.
     */
    private List<QTSortedResult.StuInfo> mFilteredList;
    private List<QTSortedResult.StuInfo> mBlankList;
    private int mIndex;// 当前小题号

    private boolean mFilterFlag = true;//是否筛选正确答案 默认筛选正确的

    /**
     * Set when the list is scrolled to the bottom and cleared only in refresh(), so no second
     * bottom check runs until refresh() has been called.
     */
    private boolean isLoading = false;//是否正在加载中


    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);
    }

    @Override
    protected void initOperation() {
        if (mViewGroupLl != null) {
            mViewGroupLl.removeAllViews();//清空布局,避免布局重叠
        }
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null) {
            // The scene cannot be built without question content, so a null value fails at once
            // instead of failing later in the type checks.
            throw new IllegalArgumentException("题干信息有误!请检查题目类型!");
        }
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // Choice questions return here, so none of the list-building branches below run for them.
        switch (questionSystemType) {
            case 1://选择题
                choiceOperation(mViewGroupLl,mCurrentQuestionEntity);
                return;
            default:
                break;
        }

        //题型4、10:文本答案列表
        if (questionSystemType == 4
                || questionSystemType == 10) {
            mRecyclerViewExt = new RecyclerViewExt(mContext);
            mViewGroupLl.addView(mRecyclerViewExt);

            mTextAnswerAdapter = new TextAnswerAdapterOld(mContext, mCurrentQuestionEntity,mNameClickListener, createData());
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewExt.setAdapter(mTextAnswerAdapter);
            mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
            return;
        }

        // Only the first entry of the answer file list is read, and its input type decides the
        // branch for types 3 and 5.
        QTQuestionAnswer questionAnswer = mQuestionContent.getAnswerFileList().get(0);
        int inputType = questionAnswer.getInputType();

        if ((questionSystemType == 5 && inputType == 2)
                || (questionSystemType == 3 && inputType == 2)) {

            mRecyclerViewExt = new RecyclerViewExt(mContext);
            mViewGroupLl.addView(mRecyclerViewExt);

            // The extra true argument and the long-click listener are what set these text rows
            // apart from the type 4 and 10 list.
            mTextAnswerAdapter = new TextAnswerAdapterOld(mContext, mCurrentQuestionEntity,mNameClickListener, createData(),true);
            mTextAnswerAdapter.setQTOnLongClickListener(mQTExcellentShowListener);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewExt.setAdapter(mTextAnswerAdapter);
            mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);

        }else if((questionSystemType == 5 && inputType == 3)
                || (questionSystemType == 6)
                || (questionSystemType == 3 && inputType == 3)) {
            // With a non-null root, View.inflate attaches the header layout to mViewGroupLl and
            // returns that root, so the findViewById calls below search the whole container.
            mHeadLl = (LinearLayout) View.inflate(mContext, R.layout.qt_item_correct_single_question_head_old, mViewGroupLl);

            mRightBtn = mHeadLl.findViewById(R.id.qt_right_btn);
            mWrongBtn = mHeadLl.findViewById(R.id.qt_wrong_btn);
            mBlankBtn = mHeadLl.findViewById(R.id.qt_blank_btn);
            mRecyclerViewExt = mHeadLl.findViewById(R.id.recyclerViewExt);

            mRightBtn.setOnClickListener(onClickListener);
            mWrongBtn.setOnClickListener(onClickListener);
            mBlankBtn.setOnClickListener(onClickListener);

            // Right is selected first because mFilterFlag starts as true, so the first filtered
            // list matches the selected button.
            mRightBtn.setSelected(true);//默认情况是选择正确的

            //当前小题
            mIndex = mCurrentQuestionEntity.getSelectedIndex();

            mHeadLl.findViewById(R.id.filter_result_ll).setVisibility(View.VISIBLE);

            // The blank count is built once here for the button label, and refresh, change and the
            // blank button rebuild it later.
            mBlankList= QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity,mIndex);
            mBlankBtn.setText(mContext.getString(R.string.qt_blank_d,mBlankList.size()));

            mFilteredList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex,mFilterFlag);

            mPhotoAnswerAdapter = new PhotoAnswerAdapterOld(mContext, mCurrentQuestionEntity, mFilteredList);
            mPhotoAnswerAdapter.setQTOnLongClickListener(mQTExcellentShowListener);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewExt.setAdapter(mPhotoAnswerAdapter);
            mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
            mRecyclerViewExt.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //总条目
                    int itemCount = mLinearLayoutManager.getItemCount();
                    //最后一条可见条目的索引
                    int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

                    //判断是否滚动到底部
                    if (!isLoading && (lastItemPosition + 1) == itemCount) {
                        isLoading = true;
                        //筛选之前
                        int size = mCurrentQuestionEntity.getStuAnswerDataList().size();

                        QTStatisticsEntity statisticsEntity = mCurrentQuestionEntity.getStatisticsDataSparse().get(mIndex);
                        if (statisticsEntity!=null) {

                            if (size<statisticsEntity.getTotalAnswerCount()) {
                                //加载中
                                mPhotoAnswerAdapter.changeState(1);
                                if (mQTOnLoadMoreListener != null) {
                                    mQTOnLoadMoreListener.loadMore();
                                }
                            }else {
                                //加载完成
                                mPhotoAnswerAdapter.changeState(2);
                            }
                        }

                    }

                }

            });

        }else if (questionSystemType == 9) {//听力题
            //听力时没有界面显示
            listeningOperation(mViewGroupLl);
        }
    }



    /**
     * 刷新界面上的数据
     */
    public void refresh() {
        // Only the photo list is rebuilt here. Clearing isLoading lets the next scroll to the
        // bottom ask for more answers.
        if (mPhotoAnswerAdapter == null) return;

       isLoading = false;

        mBlankList= QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity,mIndex);
        mBlankBtn.setText(mContext.getString(R.string.qt_blank_d,mBlankList.size()));

        // The blank filter keeps its own list. Otherwise the list is filtered again with the last
        // right or wrong choice, so new answers show under the current filter.
        if (mBlankBtn.isSelected()) {
            mPhotoAnswerAdapter.setData(mBlankList);
        }else {
            mFilteredList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex,mFilterFlag);
            mPhotoAnswerAdapter.setData(mFilteredList);
        }
    }

    /**
     * Copies the first row's strokes to every row of the current list that has none. getQuestion
     * runs first to save the visible canvases, so the stored results match what is on screen.
     */
    public void copyAndPasteStroke() {

        if (mPhotoAnswerAdapter == null) return;
        getQuestion();
        int findFirstVisibleItemPosition;
        int findLastVisibleItemPosition;

        List<QTSortedResult.StuInfo> blankList=null;
        if (mBlankBtn.isSelected()) {
            blankList=mBlankList;
        }else {
            blankList=mFilteredList;
        }
        if (blankList.size() > 0) {
            String firstStrokes;//第一个条目的笔迹
            // findViewByPosition(0) returns a view only while row 0 is laid out. Otherwise the
            // first entry's stored teacher correction for the selected sub-question is used
            // instead.
            View view = mLinearLayoutManager.findViewByPosition(0);
            if (view != null) {
                HandWritingView handWritingView = view.findViewById(R.id.qt_hand_writing_hwv);
                firstStrokes = handWritingView.getStrokes();
            } else {
                //传递第一个条目的索引,取出第一个答案的信息
                int index = blankList.get(0).getIndex();
                QTResultEntity result = mCurrentQuestionEntity.getStuAnswerDataList().get(index)
                        .getStuResultDataSparse().get(mCurrentQuestionEntity.getSelectedIndex());

                firstStrokes =  result.getTchCorrect();
            }

            // With no first strokes there is nothing to copy, so the method returns before any
            // canvas or result is touched.
            if (TextUtils.isEmpty(firstStrokes)) {
                if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG,"第一条笔迹为空,无法复制!!!");
                return;
            }

            //屏幕上第一个 最后一个可见的项的位置
            findFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            findLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            // The ">= 0" check stops the loop when no row is laid out, because the layout manager
            // then reports position -1.
            for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition && findFirstVisibleItemPosition >= 0; i++) {
                ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);

                HandWritingView handWritingView = viewGroup.findViewById(R.id.qt_hand_writing_hwv);
                if (handWritingView ==null)continue;
                String strokes = handWritingView.getStrokes();
                if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG,"当前可见条目，已存在stroke:"+strokes);
                // Only empty canvases take the copied strokes, so a canvas the teacher already
                // marked is left as it is.
                if (TextUtils.isEmpty(strokes)) {
                    handWritingView.restoreToImage(firstStrokes);
                }
            }

            //存储
            for (QTSortedResult.StuInfo stuInfo : blankList) {
                QTResultEntity result = mCurrentQuestionEntity.getStuAnswerDataList().get(stuInfo.getIndex())
                        .getStuResultDataSparse().get(mCurrentQuestionEntity.getSelectedIndex());
                if (TextUtils.isEmpty(result.getTchCorrect())) {
                    result.setTchCorrect(firstStrokes);
                }
            }

            mPhotoAnswerAdapter.setData(blankList);
        }
    }
    /**
     * 创建数据
     */

    private List<QTSortedResult> createData() {

        List<QTSortedResult> data = new ArrayList<>();
        //当前小题
        mIndex = mCurrentQuestionEntity.getSelectedIndex();
        List<QTSortedResult> tempList = QTQuestionUtils.getSortedResultList(mQTQuestion, mIndex);
        data.addAll(tempList);
        return data;
    }

    /**
     * 小题切换操作
     */
    @Override
    public void change(int position, int whichSubmit) {

        // Until initOperation has loaded the content there is no question type to switch on.
        if (mQuestionContent ==null) {
            return;
        }
        if (mQuestionContent.getQuestionSystemType() == 2) {//判断题
            // Judgment questions are redrawn on every call, even when the sub-question does not
            // change.
            QTBaseFactor.judgeOperation(mViewGroupLl, mCurrentQuestionEntity,mNameClickListener, whichSubmit);
        }


        if (mIndex == whichSubmit) {
            return;
        }
        //切换题目之前,需要保存当前的画布信息
        if (mStemHandWritingView != null && mStemHandWritingView.isGeometryEditable()) {
            mStemHandWritingView.saveGeometryView();
        }

        QTStatisticsEntity statisticsEntity = mCurrentQuestionEntity.getStatisticsDataSparse().get(whichSubmit);
        // A sub-question with no wrong answers is not selected, so the shown list stays on the
        // previous one. A missing statistics entry does not block the switch.
        if (statisticsEntity!=null && statisticsEntity.getWrongAnswerCount()==0) {//当前小题答案全对,无错误答案
            return;
        }

        // Both values are updated because result lookups here read getSelectedIndex, while list
        // building uses mIndex.
        mCurrentQuestionEntity.setSelectedIndex(whichSubmit);
        mIndex=whichSubmit;

        if (mTextAnswerAdapter != null) {
            mTextAnswerAdapter.setData(createData());
        }
        // The photo list is rebuilt the same way as in refresh(), keeping the current blank, right
        // or wrong filter.
        if (mPhotoAnswerAdapter != null) {
            mBlankList= QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity,mIndex);
            mBlankBtn.setText(mContext.getString(R.string.qt_blank_d,mBlankList.size()));

            if (mBlankBtn.isSelected()) {
                mPhotoAnswerAdapter.setData(mBlankList);
            }else {
                mFilteredList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex,mFilterFlag);
                mPhotoAnswerAdapter.setData(mFilteredList);
            }
        }

        // The list returns to the top so the new sub-question's first answers are shown.
        if (mLinearLayoutManager != null && mLinearLayoutManager.findFirstVisibleItemPosition() != 0) {
            mLinearLayoutManager.scrollToPosition(0);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Strokes are saved while the button state and lists still describe the old filter;
            // after the switch, row positions refer to a different list.
            saveVisibleStrokes();

            mRightBtn.setSelected(false);
            mWrongBtn.setSelected(false);
            mBlankBtn.setSelected(false);

            // All three buttons are cleared first, so exactly one is selected when the branch
            // ends, and the else branch handles the blank button.
            if (v==mRightBtn) {
                mFilterFlag = true;
                mFilteredList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex,true);
                mPhotoAnswerAdapter.setData(mFilteredList);
                mRightBtn.setSelected(true);
            }else if (v==mWrongBtn) {
                mFilterFlag = false;
                mFilteredList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex,false);
                mPhotoAnswerAdapter.setData(mFilteredList);
                mWrongBtn.setSelected(true);
            }else {
                mBlankList= QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity,mIndex);
                mPhotoAnswerAdapter.setData(mBlankList);
                mBlankBtn.setSelected(true);
            }

            if ( mLinearLayoutManager != null && mLinearLayoutManager.findFirstVisibleItemPosition() != 0) {
                mLinearLayoutManager.scrollToPosition(0);
            }
        }
    };

    /**
     * 保存当前所有可见的HandWritingView内的画布信息(QTStuAnswerEntity)
     */
    private void saveVisibleStrokes() {
        if (mPhotoAnswerAdapter == null) return;
        List<QTSortedResult.StuInfo> stuInfoList=null;
        // The button state chooses the list that matches what the adapter shows, so row i maps to
        // entry i.
        if (mBlankBtn.isSelected()) {
            stuInfoList=mBlankList;
        }else {
            stuInfoList=mFilteredList;
        }
        if (QTUtils.isListEmpty(stuInfoList)) return;

        int findFirstVisibleItemPosition;
        int findLastVisibleItemPosition;

        //屏幕上第一个 最后一个可见的 项的位置
        findFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        findLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition && findFirstVisibleItemPosition >= 0; i++) {
            ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
            if (viewGroup == null) continue;
            HandWritingView handWritingView = viewGroup.findViewById(R.id.qt_hand_writing_hwv);
            // The size check skips rows past the end of the list, such as the footer row under the
            // entries.
            if (handWritingView != null && i < stuInfoList.size()) {
                int index = stuInfoList.get(i).getIndex();
                QTStuAnswerEntity stuAnswerEntity = mCurrentQuestionEntity.getStuAnswerDataList().get(index);
                // SparseArray.get with a default returns that default without storing it, so a
                // missing result gets a fresh entity that the strokes are written to but that is
                // not kept in the array.
                QTResultEntity result = stuAnswerEntity.getStuResultDataSparse().get(mCurrentQuestionEntity.getSelectedIndex(),new QTResultEntity());
                result.setTchCorrect(handWritingView.getStrokes());
            }
        }

    }

    @Override
    public QTQuestion getQuestion() {
        // Visible strokes are written into the results first, so the question returned by the
        // parent carries the teacher's current marks.
        saveVisibleStrokes();
        return super.getQuestion();
    }

    @Override
    public boolean isGeometryEditable() {

        //作图：调整画布是否正在编辑的状态
        return super.isGeometryEditable() || resetHandWriteViewByFlag(FLAG_IS_GEOMETRY_EDITABLE);
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        resetHandWriteViewByFlag(FLAG_RESET_DRAW_TYPE);
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        resetHandWriteViewByFlag(FLAG_RESET_PAINT_OR_ERASER);
    }

    /**
     *
     * @param flag  标志 FLAG_IS_GEOMETRY_EDITABLE FLAG_RESET_DRAW_TYPE  FLAG_RESET_PAINT_OR_ERASER
     * @return FLAG_IS_GEOMETRY_EDITABLE 时是否有画布正在编辑,其他标志返回false
     */
    private boolean resetHandWriteViewByFlag(int flag) {

        if (mPhotoAnswerAdapter == null) return false;
        int findFirstVisibleItemPosition;
        int findLastVisibleItemPosition;
        //屏幕上第一个 最后一个可见项的位置
        findFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        findLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition && findFirstVisibleItemPosition >= 0; i++) {
            ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
            if (viewGroup == null) continue;
            HandWritingView handWritingView = viewGroup.findViewById(R.id.qt_hand_writing_hwv);
            if (handWritingView ==null) continue;

            boolean editable = handWritingView.isGeometryEditable();
            switch (flag){
                case FLAG_IS_GEOMETRY_EDITABLE://作图：调整画布是否正在编辑的状态
                    if (editable) return true;
                    break;
                case FLAG_RESET_DRAW_TYPE:
                    if (editable) {//正在编辑时刷新整个列表
                        notifyItemPhotoAdapter();
                        if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG,"FLAG_RESET_DRAW_TYPE >>> notifyItemPhotoAdapter()");
                        // This returns false for the reset flags as well, since only
                        // FLAG_IS_GEOMETRY_EDITABLE reports a result.
                        return false;
                    }
                    QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
                    break;
                case FLAG_RESET_PAINT_OR_ERASER:
                    if (editable) {//正在编辑时刷新整个列表
                        notifyItemPhotoAdapter();
                        if (QTUtils.IS_DEBUG) QTLogUtils.i(TAG,"FLAG_RESET_PAINT_OR_ERASER >>> notifyItemPhotoAdapter()");
                        return false;
                    }
                    QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
                    break;
                default:
                    break;
            }
        }

        return false;
    }



    /**
     * recyclerView绘制完成后回调,刷新adapter
     */
    private void notifyItemPhotoAdapter() {
        if (mRecyclerViewExt != null) {
            // post runs the refresh later on the view's message queue, and the adapter is checked
            // again then because it may be null by the time the runnable runs.
            mRecyclerViewExt.post(new Runnable() {
                @Override
                public void run() {
                    if (mPhotoAnswerAdapter != null) {
                        mPhotoAnswerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
