/*
 * Drives the grading screen for one question. initView picks a layout from the question's system
 * type: a choice bar, a listening bar, an asynchronously built sub-section list, or a tabbed list
 * of student answers for the selected answer slot. In the tabbed list, keyboard-style answers go
 * to TextAnswerAdapter as grouped QTSortedResult lists, and handwriting answers go to
 * PhotoAnswerAdapter as flat StuInfo lists. The slot mIndex, the selected tab and the cached
 * per-tab lists are shared state that change(), the tab listener and refresh() recompute and push
 * into whichever adapter exists. Teacher strokes in on-screen HandWritingViews are copied into
 * student result entities by saveVisibleStrokes, which getQuestion runs before returning the
 * question.
 */
package com.xh.questiontype.scene;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.adapter.PhotoAnswerAdapter;
import com.xh.questiontype.adapter.SubSectionAnswerAdapter;
import com.xh.questiontype.adapter.TextAnswerAdapter;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.factor.QTBaseFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.RecyclerViewExt;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 批改单道题类型
 */

public class QTCorrectSingleQuestionScene extends QTBaseScene implements TextAnswerAdapter.ITextOnProofreadClick, PhotoAnswerAdapter.IOnHandWritingProofreadClick {
    private static final String TAG = QTCorrectSingleQuestionScene.class.getSimpleName();
    private LinearLayout mViewGroupLl;
    private ImageView mPreIv;
    private TextView mNumTv;
    private ImageView mNextIv;
    /**
     * Answer slots of the question. Their count bounds the previous/next cycling, and entry 0's
     * input type decides which adapter initView builds.
     */
    private List<QTQuestionAnswer> mAnswerFileList;
    /**
     * Which of these three adapters is non-null decides which update, listener and stroke path
     * runs for the rest of the class.
     */
    private TextAnswerAdapter mTextAnswerAdapter; // key
    private PhotoAnswerAdapter mPhotoAnswerAdapter; // handWriting
    private SubSectionAnswerAdapter mSubSectionAnswerAdapter; // subSection
    private LinearLayoutManager mLinearLayoutManager;
    private Button mUnCorrectBtn;
    private Button mRightBtn;
    private Button mWrongBtn;
    private Button mBlankBtn;
    private View mUnCorrectTool;
    private TextView mUnCorrectWrongTv;
    private TextView mUnCorrectRightTv;
    private RecyclerViewExt mRecyclerViewExt;
    private View mEmptyView;

    /**
     * Per-student entries for the current slot, used by the handwriting path.
     * updateHandWritingList recomputes the first three; mBlankList is refreshed separately
     * wherever the blank count is needed.
     */
    private List<QTSortedResult.StuInfo> mUnCorrectList;
    private List<QTSortedResult.StuInfo> mRightList;
    private List<QTSortedResult.StuInfo> mWrongList;
    private List<QTSortedResult.StuInfo> mBlankList;

    /**
     * Grouped results for the keyboard path. Each group holds a StuInfo list, and the button
     * counts come from getStuInfoNum summing those lists.
     */
    private List<QTSortedResult> mUnCorrectSortedResultList;
    private List<QTSortedResult> mRightSortedResultList;
    private List<QTSortedResult> mWrongSortedResultList;
    private List<QTSortedResult> mBlankSortedResultList;

    /**
     * Selected answer slot. change() mirrors it into mCurrentQuestionEntity's selected index,
     * which other code here reads as the slot when looking up result entities.
     */
    private int mIndex;
    /**
     * Blocks repeated loadMore calls while the list stays scrolled to the bottom. Only refresh()
     * sets it back to false.
     */
    private boolean isLoading = false;
    /**
     * True while the uncorrected tool acts on every uncorrected item. The first single proofread
     * click sets it to false, and from then on the tool touches only items still at result 0. It
     * is reset by change() and by selecting the uncorrected tab.
     */
    private boolean mIsAllWrongAndAllRight = true;
    /**
     * Tab the user last picked (0 uncorrected, 1 right, 2 wrong, 3 blank), or -1 before any tab
     * click. initUnCorrectTool reuses it so the tab stays the same when moving between slots.
     */
    private int mBtnSelectedIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // initView can run again through switchScoreStyle, so old children of both containers are
        // removed before rebuilding.
        mViewGroupLl = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);
        if (mBottomLl != null) {
            mBottomLl.removeAllViews();
        }
        if (mViewGroupLl != null) {
            mViewGroupLl.removeAllViews();
        }
        mQuestionContent = mCurrentQuestionEntity.getQuestionContent();
        if (mQuestionContent == null)
            throw new IllegalArgumentException("题干信息有误!请检查题目类型!");
        mIndex = mCurrentQuestionEntity.getSelectedIndex();
        mAnswerFileList = mQuestionContent.getAnswerFileList();
        int questionSystemType = mQuestionContent.getQuestionSystemType();
        // System type 1 builds a choice bar, and types 3, 4, 5, 6, 21, 22 and 23 build the tabbed
        // answer list. Type 9 builds a listening bar, type 10 builds the sub-section list, and any
        // other type builds nothing.
        switch (questionSystemType) {
            case 1:
                choiceOperation(mBottomLl,mCurrentQuestionEntity);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 21:
            case 22:
            case 23:
                initLayout();
                // 按第一个答案的输入方式选择列表
                switch (mAnswerFileList.get(0).getInputType()) {
                    // Input types 2, 5 and 6 get the text adapter and type 3 gets the photo
                    // adapter. Any other input type leaves the tabbed layout without an adapter.
                    case 2:
                    case 5:
                    case 6:
                        initKeyboardAdapter();
                        break;
                    case 3:
                        initHandWritingAdapter();
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                listeningOperation(mBottomLl);
                break;
            case 10:
                initSubSection();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化选项卡以及上一题、下一题、num
     */
    private void initLayout() {
        // Because a root is passed, the layout is attached to mViewGroupLl and that root is
        // returned, so the lookups below search the whole group.
        LinearLayout inflate = (LinearLayout) View.inflate(mContext, R.layout.qt_layout_correct_single_question, mViewGroupLl);
        mPreIv = (ImageView) inflate.findViewById(R.id.qt_correct_question_pre_iv);
        mNumTv = (TextView) inflate.findViewById(R.id.qt_num_tv);
        mNextIv = (ImageView) inflate.findViewById(R.id.qt_correct_question_next_iv);
        mUnCorrectBtn = (Button) inflate.findViewById(R.id.qt_un_correct_btn);
        mRightBtn = (Button) inflate.findViewById(R.id.qt_right_btn);
        mWrongBtn = (Button) inflate.findViewById(R.id.qt_wrong_btn);
        mBlankBtn = (Button) inflate.findViewById(R.id.qt_blank_btn);
        mUnCorrectTool = inflate.findViewById(R.id.qt_un_correct_tool);
        mUnCorrectWrongTv = (TextView) inflate.findViewById(R.id.qt_un_correct_wrong_tv);
        mUnCorrectRightTv = (TextView) inflate.findViewById(R.id.qt_un_correct_right_tv);
        mUnCorrectWrongTv.setOnClickListener(mUnCorrectClickListener);
        mUnCorrectRightTv.setOnClickListener(mUnCorrectClickListener);
        mRecyclerViewExt = (RecyclerViewExt) inflate.findViewById(R.id.recyclerViewExt);
        mEmptyView = inflate.findViewById(R.id.qt_un_correct_empty_tv);

        mPreIv.setOnClickListener(mChangeIndexListener);
        mNextIv.setOnClickListener(mChangeIndexListener);
        mNumTv.setSelected(true);
        // The slot number is shown one-based, so slot 0 reads "1".
        mNumTv.setText(String.valueOf(mCurrentQuestionEntity.getSelectedIndex() + 1));

        mUnCorrectBtn.setOnClickListener(onClickListener);
        mRightBtn.setOnClickListener(onClickListener);
        mWrongBtn.setOnClickListener(onClickListener);
        mBlankBtn.setOnClickListener(onClickListener);

        // Sets the initial tab and shows or hides the uncorrected tool before any adapter fills
        // the list.
        initUnCorrectTool(mCurrentQuestionEntity.getSelectedIndex());
    }

    /**
     * Moves to the previous or next answer slot, wrapping at both ends. With 4 slots, previous
     * from 0 goes to 3 and next from 3 goes to 0.
     */
    private View.OnClickListener mChangeIndexListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<QTQuestionAnswer> answerFileList = mAnswerFileList;
            if (QTUtils.isListEmpty(answerFileList)) {
                return;
            }
            int index = mIndex;
            if (v == mPreIv) {
                index -= 1;
                if (index < 0) {
                    index = answerFileList.size() - 1;
                }
            } else if (v == mNextIv) {
                index += 1;
                if (index >= answerFileList.size()) {
                    index = 0;
                }
            }
            // With a single slot, previous from 0 wraps to 0 again, so nothing is reloaded.
            // Otherwise the stem view gets {"index":n} and change() rebuilds the lists for slot n.
            if (index != mIndex) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("index", index);
                    mStemView.load(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // change() does not read oldIndex, so -1 is passed.
                change(-1, index);
            }
        }
    };

    /**
     * With no statistics for the slot, the default tab is uncorrected and the uncorrected button
     * and tool are shown. With statistics, the default is the right tab and both are hidden. A tab
     * the user picked earlier overrides either default.
     */
    private void initUnCorrectTool(int index) {
        QTStatisticsEntity statisticsData = getStatisticsData(index);
        if (statisticsData == null) {
            if (mBtnSelectedIndex != -1) {
                updateBtnSelectedStates(mBtnSelectedIndex);
            } else {
                updateBtnSelectedStates(0);
            }
            mUnCorrectBtn.setVisibility(View.VISIBLE);
            mUnCorrectTool.setVisibility(View.VISIBLE);
        } else {
            if (mBtnSelectedIndex != -1) {
                updateBtnSelectedStates(mBtnSelectedIndex);
            } else {
                updateBtnSelectedStates(1);
            }
            mUnCorrectBtn.setVisibility(View.GONE);
            mUnCorrectTool.setVisibility(View.GONE);
        }
    }

    /**
     * 获取统计数据统计答案数量。
     *
     * @param index 当前题目的 <code>index</code>
     */
    private QTStatisticsEntity getStatisticsData(int index) {
        // Returns null when the sparse array is empty or has no entry for this slot.
        // initUnCorrectTool treats both cases as no statistics.
        SparseArray<QTStatisticsEntity> statisticsDataSparse = mCurrentQuestionEntity.getStatisticsDataSparse();
        if (QTUtils.isSparseEmpty(statisticsDataSparse)) {
            return null;
        }
        return statisticsDataSparse.get(index);
    }

    /**
     * 给adapter添加点击事件。
     */
    @Override
    protected void initOperation() {
        // Only the first non-null adapter, checked as text, then photo, then sub-section, gets its
        // listeners here.
        if (mTextAnswerAdapter != null) {
            mTextAnswerAdapter.setQTNameClickListener(mNameClickListener);
        } else if (mPhotoAnswerAdapter != null) {
            mPhotoAnswerAdapter.setExcellentShowListener(mQTExcellentShowListener);
            mPhotoAnswerAdapter.setExcellentListener(mQTExcellentListener);
            mPhotoAnswerAdapter.setStudentNameClickListener(mNameClickListener);
        } else if (mSubSectionAnswerAdapter != null) {
            mSubSectionAnswerAdapter.setQTNameClickListener(mNameClickListener);
        }
    }

    /**
     * 更新Keyboard的Adapter
     */
    private void updateKeyboardAdapter() {
        // Recomputes the blank groups for the slot and shows their total student count on the
        // blank button. The adapter then gets the blank groups, or the selected tab's list, which
        // updateSelectedKeyboardList rebuilds together with the other three counts.
        if (mTextAnswerAdapter == null)
            return;
        mBlankSortedResultList = QTQuestionUtils.getBlankSortedResultList(mCurrentQuestionEntity, mIndex);
        mBlankBtn.setText(mContext.getString(R.string.qt_blank_d, getStuInfoNum(mBlankSortedResultList)));
        if (mBlankBtn.isSelected()){
            mTextAnswerAdapter.setData(mBlankSortedResultList);
        } else{
            mTextAnswerAdapter.setData(updateSelectedKeyboardList());
        }
    }

    /**
     * 更新HandWriting的Adapter
     */
    private void updateHandWritingAdapter() {
        // On the blank tab, updateResultCount reuses the last computed uncorrected, right and
        // wrong lists and does nothing while any of them is still null. Other tabs recompute all
        // three first.
        if (mPhotoAnswerAdapter == null)
            return;
        mBlankList = QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity, mIndex);
        mBlankBtn.setText(mContext.getString(R.string.qt_blank_d, mBlankList.size()));
        if (mBlankBtn.isSelected()){
            updateResultCount();
            mPhotoAnswerAdapter.setData(mBlankList);
        } else {
            mPhotoAnswerAdapter.setData(updateSelectedHandWritingList());
        }
    }

    /**
     * 初始化输入类题目
     */
    private void initKeyboardAdapter() {
        mTextAnswerAdapter = new TextAnswerAdapter(mContext, mQTQuestion, mNameClickListener);
        // Data is filled before the adapter is attached, so the first layout already shows the
        // selected tab.
        updateKeyboardAdapter();
        mTextAnswerAdapter.setTextOnProofreadClick(this);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewExt.setAdapter(mTextAnswerAdapter);
        mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
    }

    /**
     * 初始化手写类题目
     */
    private void initHandWritingAdapter() {
        mPhotoAnswerAdapter = new PhotoAnswerAdapter(mContext, mQTQuestion);
        // The handwriting data is filled before the listeners are set and before the adapter is
        // attached.
        updateHandWritingAdapter();
        mPhotoAnswerAdapter.setHandWritingProofreadClick(this);
        mPhotoAnswerAdapter.setExcellentShowListener(mQTExcellentShowListener);
        mPhotoAnswerAdapter.setExcellentListener(mQTExcellentListener);
        mPhotoAnswerAdapter.setStudentNameClickListener(mNameClickListener);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewExt.setAdapter(mPhotoAnswerAdapter);
        mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
        // Loads more answers on reaching the bottom. When the last visible position is the final
        // item and no load is pending, it compares the loaded answers with the slot's total count.
        // Example: 20 loaded of 35 sets the footer to state 1 and calls loadMore; 35 of 35 sets
        // state 2. isLoading stays true until refresh(), even when the slot has no statistics.
        mRecyclerViewExt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = mLinearLayoutManager.getItemCount();
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && (lastVisibleItem + 1) == totalItemCount) {
                    isLoading = true;

                    int size = mCurrentQuestionEntity.getStuAnswerDataList().size();
                    SparseArray<QTStatisticsEntity> statisticsDataSparse = mCurrentQuestionEntity.getStatisticsDataSparse();
                    QTStatisticsEntity statisticsEntity = statisticsDataSparse.get(mIndex);
                    if (statisticsEntity != null) {
                        int totalAnswerCount = statisticsEntity.getTotalAnswerCount();
                        if (size < totalAnswerCount) {
                            // 加载中
                            mPhotoAnswerAdapter.changeState(1);
                            if (mQTOnLoadMoreListener != null) {
                                mQTOnLoadMoreListener.loadMore();
                            }
                        } else {
                            // 没有更多
                            mPhotoAnswerAdapter.changeState(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化"未批改"，"全对"、"全错"的tool
     *
     * @param list 当前数据集合
     */
    private void updateUnCorrectTool(List<?> list) {
        // Only on the uncorrected tab does this reset the labels to 全对 and 全错. The buttons are
        // enabled when the list has items; with no items they are disabled and the empty view is
        // shown. Other tabs only hide the empty view.
        if (mUnCorrectBtn.isSelected()){
            mUnCorrectRightTv.setText("全对");
            mUnCorrectWrongTv.setText("全错");
            if (QTUtils.isListEmpty(list)) {
                mUnCorrectRightTv.setEnabled(false);
                mUnCorrectWrongTv.setEnabled(false);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mUnCorrectRightTv.setEnabled(true);
                mUnCorrectWrongTv.setEnabled(true);
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新未批改，全对，全错的Keyboard集合
     */
    private void updateKeyboardList() {
        // The byte arguments match the proofread result codes used in this class (0 uncorrected, 1
        // right, 2 wrong), giving one list per tab.
        mUnCorrectSortedResultList = QTQuestionUtils.getSortedResultList(mCurrentQuestionEntity, mIndex, (byte) 0);
        mRightSortedResultList = QTQuestionUtils.getSortedResultList(mCurrentQuestionEntity, mIndex, (byte) 1);
        mWrongSortedResultList = QTQuestionUtils.getSortedResultList(mCurrentQuestionEntity, mIndex, (byte) 2);
    }

    /**
     * 更新Keyboard的选中的集合
     */
    private List<QTSortedResult> updateSelectedKeyboardList() {
        // Refreshes the three lists, the tool state and three button counts, then returns the
        // selected tab's list. The blank list is not recomputed here; updateKeyboardAdapter and
        // the caller handle it.
        updateKeyboardList();
        updateUnCorrectTool(mUnCorrectSortedResultList);
        mUnCorrectBtn.setText(mContext.getString(R.string.qt_un_correct, getStuInfoNum(mUnCorrectSortedResultList)));
        mRightBtn.setText(mContext.getString(R.string.qt_right, getStuInfoNum(mRightSortedResultList)));
        mWrongBtn.setText(mContext.getString(R.string.qt_wrong, getStuInfoNum(mWrongSortedResultList)));
        return getSelectedKeyboardList();
    }

    /**
     * 获取选中Keyboard
     *
     * @return 选中的集合
     */
    private List<QTSortedResult> getSelectedKeyboardList() {
        // When none of the first three buttons is selected, the blank list is returned.
        if (mUnCorrectBtn.isSelected()) {
            return mUnCorrectSortedResultList;
        } else if (mRightBtn.isSelected()) {
            return mRightSortedResultList;
        } else if (mWrongBtn.isSelected()){
            return mWrongSortedResultList;
        } else {
            return mBlankSortedResultList;
        }
    }

    /**
     * 获取集合中个数
     */
    private int getStuInfoNum(List<QTSortedResult> sortedResults) {
        // Sums students across groups, where a null or empty group adds 0. Groups holding 3, null
        // and 2 students give 5.
        int num = 0;
        if (!QTUtils.isListEmpty(sortedResults)) {
            for (QTSortedResult sortedResult : sortedResults) {
                List<QTSortedResult.StuInfo> stuInfoList = sortedResult.getStuInfoList();
                if (QTUtils.isListEmpty(stuInfoList))
                    continue;
                num += stuInfoList.size();
            }
        }
        return num;
    }

    /**
     * 更新未批改，全对，全错的HandWriting集合
     */
    private void updateHandWritingList() {
        // Right and wrong come from the same filter, with true for right and false for wrong.
        mUnCorrectList = QTQuestionUtils.getUnCorrectResultList(mCurrentQuestionEntity, mIndex);
        mRightList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex, true);
        mWrongList = QTQuestionUtils.getFilteredResultList(mCurrentQuestionEntity, mIndex, false);
    }

    /**
     * 更新HandWriting的选中的集合
     */
    private List<QTSortedResult.StuInfo> updateSelectedHandWritingList() {
        updateHandWritingList();
        updateResultCount();
        updateUnCorrectTool(mUnCorrectList);
        return getSelectedHandWritingList();
    }

    /**
     * 更新各类结果数量
     */
    private void updateResultCount() {
        // Skips updating until all three lists have been computed at least once.
        if (mUnCorrectList == null || mRightList == null || mWrongList == null)
            return;
        mUnCorrectBtn.setText(mContext.getString(R.string.qt_un_correct, mUnCorrectList.size()));
        mRightBtn.setText(mContext.getString(R.string.qt_right, mRightList.size()));
        mWrongBtn.setText(mContext.getString(R.string.qt_wrong, mWrongList.size()));
    }

    /**
     * saveVisibleStrokes and copyAndPasteStroke also use this list, and they read its positions as
     * adapter positions.
     */
    private List<QTSortedResult.StuInfo> getSelectedHandWritingList() {
        if (mUnCorrectBtn.isSelected()) {
            return mUnCorrectList;
        } else if (mRightBtn.isSelected()) {
            return mRightList;
        } else if (mWrongBtn.isSelected()){
            return mWrongList;
        } else {
            return mBlankList;
        }
    }

    /**
     * 异步获取分段题数据。
     */
    private void initSubSection() {
        // The RecyclerView is created in code and added to the group. The list is built on a
        // background thread, and the adapter and layout manager are attached in onPostExecute on
        // the UI thread. Until then, mLinearLayoutManager is null and scrollToTop does nothing.
        mRecyclerViewExt = new RecyclerViewExt(mContext);
        mViewGroupLl.addView(mRecyclerViewExt);
        new AsyncTask<Void, Void, List<QTSortedResult>>() {
            @Override
            protected List<QTSortedResult> doInBackground(Void... params) {
                return initSubSectionList();
            }

            @Override
            protected void onPostExecute(List<QTSortedResult> sortedResults) {
                super.onPostExecute(sortedResults);
                mSubSectionAnswerAdapter = new SubSectionAnswerAdapter(mContext, mNameClickListener, sortedResults);
                mLinearLayoutManager = new LinearLayoutManager(mContext);
                mRecyclerViewExt.setAdapter(mSubSectionAnswerAdapter);
                mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
            }
        }.execute();
    }

    private List<QTSortedResult> initSubSectionList() {
        // Uses the QTQuestion overload with the current slot, and returns the groups for the
        // sub-section adapter.
        return QTQuestionUtils.getSortedResultList(mQTQuestion, mIndex);
    }

    /**
     * Handwriting only. It clears isLoading so scrolling can trigger loadMore again, then rebuilds
     * the blank count and the selected tab's list so that newly loaded answers appear.
     */
    public void refresh() {
        if (mPhotoAnswerAdapter != null) {
            isLoading = false;
            mBlankList = QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity, mIndex);
            mBlankBtn.setText(mContext.getString(R.string.qt_blank_d, mBlankList.size()));
            if (mBlankBtn.isSelected()){
                mPhotoAnswerAdapter.setData(mBlankList);
            } else{
                mPhotoAnswerAdapter.setData(updateSelectedHandWritingList());
            }
        }
    }

    /**
     * 复制并且粘贴第一条笔迹
     */
    public void copyAndPasteStroke() {
        // Reads the first item's strokes. If position 0 is laid out, they come from its
        // HandWritingView. Otherwise they come from the stored tchCorrect of that student's result
        // for the slot, which getQuestion has just refreshed. Those strokes are then restored into
        // empty visible views and written to every listed result with no tchCorrect; strokes
        // already present stay.
        if (mPhotoAnswerAdapter != null) {
            getQuestion(); // 保存笔迹数据
            List<QTSortedResult.StuInfo> handWritingList = getSelectedHandWritingList();
            if (handWritingList.size() > 0) {
                String strokes = null;
                View itemView = mLinearLayoutManager.findViewByPosition(0);
                if (itemView != null){
                    strokes = ((HandWritingView)itemView.findViewById(R.id.qt_hand_writing_hwv)).getStrokes();
                } else {
                    int index = handWritingList.get(0).getIndex();
                    QTStuAnswerEntity stuAnswerEntity = mCurrentQuestionEntity.getStuAnswerDataList().get(index);
                    SparseArray<QTResultEntity> sparse = stuAnswerEntity.getStuResultDataSparse();
                    QTResultEntity resultEntity = sparse.get(mCurrentQuestionEntity.getSelectedIndex());
                    strokes = resultEntity.getTchCorrect();
                }

                // If the first item has no strokes, nothing is copied and the method only logs a
                // warning.
                if (TextUtils.isEmpty(strokes)) {
                    QTLogUtils.w(TAG, "第一条笔迹为空,无法复制!!!");
                    return;
                }
                int start = mLinearLayoutManager.findFirstVisibleItemPosition();
                int end = mLinearLayoutManager.findLastVisibleItemPosition();
                // start >= 0 skips the loop when the manager reports no visible position (-1).
                for (int i = start; i <= end && start >= 0; i++) {
                    ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                    HandWritingView handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_hand_writing_hwv);
                    if (handWritingView != null) {
                        String strokes1 = handWritingView.getStrokes();
                        if (QTUtils.IS_DEBUG)
                            QTLogUtils.i(TAG, "当前可见条目，已存在stroke:" + strokes1);
                        if (TextUtils.isEmpty(strokes1))
                            handWritingView.restoreToImage(strokes);
                    }
                }
                // Covers the whole list, so items scrolled off screen also get the strokes when
                // they are next bound.
                for (QTSortedResult.StuInfo item : handWritingList) {
                    int index = item.getIndex();
                    QTStuAnswerEntity stuAnswerEntity = mCurrentQuestionEntity.getStuAnswerDataList().get(index);
                    SparseArray<QTResultEntity> sparse = stuAnswerEntity.getStuResultDataSparse();
                    QTResultEntity resultEntity = sparse.get(mCurrentQuestionEntity.getSelectedIndex());
                    if (TextUtils.isEmpty(resultEntity.getTchCorrect()))
                        resultEntity.setTchCorrect(strokes);
                }
                // Rebinds the list so the updated entities are drawn.
                mPhotoAnswerAdapter.setData(handWritingList);
            }
        }
    }

    /**
     * 当前index改变的监听.主要有：选项卡if、switch
     *
     * @param oldIndex 旧的index
     * @param newIndex 新的index
     */
    @Override
    public void change(int oldIndex, int newIndex) {
        // Returns for missing content or an unchanged slot, so repeated calls with the same index
        // do nothing.
        if (mQuestionContent == null || this.mIndex == newIndex)
            return;
        this.mIndex = newIndex;
        mCurrentQuestionEntity.setSelectedIndex(newIndex);
        // A new slot starts again in all-items mode for the uncorrected tool.
        mIsAllWrongAndAllRight = true;
        int type = mQuestionContent.getQuestionSystemType();
        // Type 2 has no tabbed list, so only the judge bar is rebuilt for the new slot.
        if (type == 2) {
            QTBaseFactor.judgeOperation(mBottomLl, mCurrentQuestionEntity, mNameClickListener, newIndex);
        } else {
            // Saves geometry edits on the stem before the slot switches.
            if (mStemHandWritingView != null && mStemHandWritingView.isGeometryEditable())
                mStemHandWritingView.saveGeometryView();
            if (mUnCorrectBtn != null)
                initUnCorrectTool(this.mIndex);
            // Each update returns early when its adapter is absent, so both can be called
            // regardless of the input type.
            updateKeyboardAdapter();
            updateHandWritingAdapter();
            if (mSubSectionAnswerAdapter != null)
                mSubSectionAnswerAdapter.setData(initSubSectionList());
            scrollToTop();
            if (mNumTv != null)
                mNumTv.setText(String.valueOf(mIndex + 1));
        }
    }

    /**
     * 保存可见条目的笔迹数据
     */
    private void saveVisibleStrokes() {
        // Treats adapter position i as entry i of the selected list. For each visible
        // HandWritingView, it writes the view's strokes into that student's result for the current
        // slot. Positions at or past the list size, such as a footer, are skipped, and the default
        // entity avoids a null lookup.
        if (mPhotoAnswerAdapter != null) {
            List<QTSortedResult.StuInfo> handWritingList = getSelectedHandWritingList();
            if (!QTUtils.isListEmpty(handWritingList)) {
                // 重新保存可见条目笔迹数据
                int start = mLinearLayoutManager.findFirstVisibleItemPosition();
                int end = mLinearLayoutManager.findLastVisibleItemPosition();
                for (int i = start; i <= end && start >= 0; i++) {
                    ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                    if (viewGroup == null)
                        continue;
                    HandWritingView handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_hand_writing_hwv);
                    if (handWritingView != null) {
                        if (i < handWritingList.size()) {
                            int index = handWritingList.get(i).getIndex();
                            QTStuAnswerEntity stuAnswerEntity = mCurrentQuestionEntity.getStuAnswerDataList().get(index);
                            SparseArray<QTResultEntity> sparse = stuAnswerEntity.getStuResultDataSparse();
                            QTResultEntity resultEntity = sparse.get(mCurrentQuestionEntity.getSelectedIndex(), new QTResultEntity());
                            resultEntity.setTchCorrect(handWritingView.getStrokes());
                        }
                    }
                }
            }
        }
    }

    @Override
    public QTQuestion getQuestion() {
        // Strokes are saved first so the returned question carries the handwriting now on screen.
        saveVisibleStrokes();
        return super.getQuestion();
    }

    @Override
    public boolean isGeometryEditable() {
        // True if the base reports geometry editing, or if any visible handwriting view is in
        // geometry edit mode.
        return super.isGeometryEditable() || resetHandWriteViewByFlag(FLAG_IS_GEOMETRY_EDITABLE);
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        // After the base reset, each visible handwriting view is reset too.
        resetHandWriteViewByFlag(FLAG_RESET_DRAW_TYPE);
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        resetHandWriteViewByFlag(FLAG_RESET_PAINT_OR_ERASER);
    }

    @Override
    public boolean switchScoreStyle(boolean scoreStyle) {
        // The flag is always stored, but only the handwriting path rebuilds the whole view and
        // returns true. Other paths return false.
        mQTQuestion.setScoreStyle(scoreStyle);
        if (mPhotoAnswerAdapter != null) {
            initView();
            return true;
        }
        return false;
    }

    /**
     * 选中按钮：1 对，2 错，3 空白，其余为未批改
     */
    private void updateBtnSelectedStates(int selectedIndex) {
        // All buttons are cleared first so exactly one ends up selected. Any value other than 1 to
        // 3, including 0 and -1, selects uncorrected.
        mUnCorrectBtn.setSelected(false);
        mRightBtn.setSelected(false);
        mWrongBtn.setSelected(false);
        mBlankBtn.setSelected(false);
        switch (selectedIndex) {
            case 1:
                mRightBtn.setSelected(true);
                break;
            case 2:
                mWrongBtn.setSelected(true);
                break;
            case 3:
                mBlankBtn.setSelected(true);
                break;
            default:
                mUnCorrectBtn.setSelected(true);
                break;
        }
    }

    /**
     * Modes for resetHandWriteViewByFlag. The first only queries the views; the other two reset
     * them.
     */
    private static final int FLAG_IS_GEOMETRY_EDITABLE = 0;
    private static final int FLAG_RESET_DRAW_TYPE = 1;
    private static final int FLAG_RESET_PAINT_OR_ERASER = 2;

    /**
     * Handles a tab click. Strokes are saved before the list changes, because the save maps
     * visible positions onto the current list. The chosen tab is remembered for later slots, and
     * the uncorrected tab shows its tool and returns to all-items mode. Both adapters then get
     * their new lists, and the view scrolls to the top.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveVisibleStrokes();
            mUnCorrectBtn.setSelected(false);
            mRightBtn.setSelected(false);
            mWrongBtn.setSelected(false);
            mBlankBtn.setSelected(false);
            if (v == mUnCorrectBtn) {
                mBtnSelectedIndex = 0;
                mIsAllWrongAndAllRight = true;
                mUnCorrectBtn.setSelected(true);
                mUnCorrectTool.setVisibility(View.VISIBLE);
            } else {
                mUnCorrectTool.setVisibility(View.GONE);
                if (v == mRightBtn) {
                    mBtnSelectedIndex = 1;
                    mRightBtn.setSelected(true);
                } else if (v == mWrongBtn){
                    mBtnSelectedIndex = 2;
                    mWrongBtn.setSelected(true);
                } else {
                    mBtnSelectedIndex = 3;
                    mBlankBtn.setSelected(true);
                    // The blank list is recomputed here because updateSelectedKeyboardList and
                    // updateSelectedHandWritingList do not rebuild it.
                    mBlankList = QTQuestionUtils.getBlankResultList(mCurrentQuestionEntity, mIndex);
                }
            }
            if (mTextAnswerAdapter != null) {
                mTextAnswerAdapter.setData(updateSelectedKeyboardList());
            }
            if (mPhotoAnswerAdapter != null){
                mPhotoAnswerAdapter.setData(updateSelectedHandWritingList());
            }
            scrollToTop();
        }
    };

    /**
     * The wrong label sets result 2, and any other clicked view sets 1. In all-items mode, every
     * uncorrected group and student gets the result. After a single proofread click, only those
     * still at 0 are changed. Both buttons are then disabled until the tool is reset.
     */
    private View.OnClickListener mUnCorrectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte vProofreadResult;
            if (mUnCorrectWrongTv == v)
                vProofreadResult = 2;
            else
                vProofreadResult = 1;
            boolean isOtherClick = !mIsAllWrongAndAllRight;
            if (!QTUtils.isListEmpty(mUnCorrectSortedResultList)){
                for (QTSortedResult item : mUnCorrectSortedResultList) {
                    if (isOtherClick && item.getProofreadResult() != 0){
                        continue;
                    }
                    item.setProofreadResult(vProofreadResult);
                    item.setShowProofreadRed(true);
                    List<QTSortedResult.StuInfo> itemList = item.getStuInfoList();
                    // Carries the group's result to each student in the group, so the stored
                    // entities match what the group shows.
                    updateUnCorrectStuInfoProofreadResult(vProofreadResult, isOtherClick, itemList);
                }
            }
            // The handwriting list is processed too; an empty or null list returns right away.
            updateUnCorrectStuInfoProofreadResult(vProofreadResult, isOtherClick, mUnCorrectList);
            if (mTextAnswerAdapter != null)
                mTextAnswerAdapter.notifyDataSetChanged();
            if (mPhotoAnswerAdapter != null)
                mPhotoAnswerAdapter.notifyDataSetChanged();
            mUnCorrectRightTv.setEnabled(false);
            mUnCorrectWrongTv.setEnabled(false);
        }
    };

    /**
     * Looks up each student's result for the current slot and, in rest-only mode, skips results
     * already graded. In score style, result 1 gives the slot's full score, 2 gives 0 and 3 gives
     * half, so a slot worth 5 gets 2.5. Other values leave the score unchanged.
     */
    private void updateUnCorrectStuInfoProofreadResult(byte vProofreadResult, boolean isOtherClick, List<QTSortedResult.StuInfo> itemList) {
        if (QTUtils.isListEmpty(itemList))
            return;
        for (QTSortedResult.StuInfo sortedItem : itemList) {
            QTStuAnswerEntity stuAnswerEntity = mCurrentQuestionEntity.getStuAnswerDataList().get(sortedItem.getIndex());
            SparseArray<QTResultEntity> sparse = stuAnswerEntity.getStuResultDataSparse();
            QTResultEntity resultEntity = sparse.get(mCurrentQuestionEntity.getSelectedIndex());
            if (isOtherClick && resultEntity.getProofreadResult() != 0)
                continue;
            if (mQTQuestion.isScoreStyle()) {
                // The score comes from the answer entry of the selected slot.
                QTQuestionAnswer qtQuestionAnswer = mCurrentQuestionEntity.getQuestionContent().getAnswerFileList().get(mCurrentQuestionEntity.getSelectedIndex());
                if (qtQuestionAnswer != null) {
                    switch (vProofreadResult) {
                        case 1:
                            resultEntity.setScore(qtQuestionAnswer.getScore());
                            break;
                        case 2:
                            resultEntity.setScore(0d);
                            break;
                        case 3:
                            resultEntity.setScore(qtQuestionAnswer.getScore() / 2.0);
                            break;
                        default:
                            break;
                    }
                }
            }
            resultEntity.setProofreadResult(vProofreadResult);
            resultEntity.setShowProofreadRed(true);
        }
    }

    /**
     * Scrolls only when the first visible item is not already position 0. Before any layout
     * manager exists, it does nothing.
     */
    private void scrollToTop() {
        if (mLinearLayoutManager != null) {
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (first != 0)
                mLinearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * For the geometry query, returns true at the first visible view in geometry edit mode. For
     * the reset modes, that view instead triggers a deferred full rebind and returns false, so
     * views after it are not reset. Otherwise each visible view is reset through
     * QTHandWriteViewFactor. The reset modes always return false.
     */
    private boolean resetHandWriteViewByFlag(int vFlag) {
        if (mPhotoAnswerAdapter != null) {
            int start = mLinearLayoutManager.findFirstVisibleItemPosition();
            int end = mLinearLayoutManager.findLastVisibleItemPosition();
            // start >= 0 skips the loop when no position is visible (-1), and a null row is
            // skipped.
            for (int i = start; i <= end && start >= 0; i++) {
                ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                if (viewGroup == null)
                    continue;
                HandWritingView handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_hand_writing_hwv);
                if (handWritingView == null)
                    continue;
                boolean geometryEditable = handWritingView.isGeometryEditable();
                switch (vFlag) {
                    case FLAG_IS_GEOMETRY_EDITABLE:
                        if (geometryEditable)
                            return true;
                        break;
                    case FLAG_RESET_DRAW_TYPE:
                        if (geometryEditable){
                            notifyItemPhotoAdapter();
                            if (QTUtils.IS_DEBUG)
                                QTLogUtils.i(TAG, "FLAG_RESET_DRAW_TYPE >>> notifyItemPhotoAdapter()");
                            return false;
                        }
                        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
                        break;
                    case FLAG_RESET_PAINT_OR_ERASER:
                        if (geometryEditable){
                            notifyItemPhotoAdapter();
                            if (QTUtils.IS_DEBUG)
                                QTLogUtils.i(TAG, "FLAG_RESET_PAINT_OR_ERASER >>> notifyItemPhotoAdapter()");
                            return false;
                        }
                        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * The rebind is posted to the RecyclerView, so it runs on a later pass of the UI thread's
     * queue rather than inside the current call. The adapter is checked again when the task runs.
     */
    private void notifyItemPhotoAdapter() {
        if (mRecyclerViewExt != null)
            mRecyclerViewExt.post(new Runnable() {
                @Override
                public void run() {
                    if (mPhotoAnswerAdapter != null)
                        mPhotoAnswerAdapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    public void onKeyboardProofreadClick() {
        if (mUnCorrectBtn.isSelected()) {
            if (QTUtils.isListEmpty(mUnCorrectSortedResultList))
                return;
            if (mIsAllWrongAndAllRight) {
                mUnCorrectWrongTv.setText("其余都错");
                mUnCorrectRightTv.setText("其余都对");
                mUnCorrectWrongTv.setEnabled(mUnCorrectSortedResultList.size() != 1);
                mUnCorrectRightTv.setEnabled(mUnCorrectSortedResultList.size() != 1);
                mIsAllWrongAndAllRight = false;
            } else {
                boolean isAllUnCorrect = true;
                for (QTSortedResult item : mUnCorrectSortedResultList) {
                    if (item.getProofreadResult() == 0) {
                        isAllUnCorrect = false;
                        break;
                    }
                }
                if (isAllUnCorrect){
                    mUnCorrectWrongTv.setEnabled(false);
                    mUnCorrectRightTv.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onHandWritingProofreadClick() {
        if (mUnCorrectBtn.isSelected()) {
            if (QTUtils.isListEmpty(mUnCorrectList))
                return;
            if (mIsAllWrongAndAllRight) {
                mUnCorrectWrongTv.setText("其余都错");
                mUnCorrectRightTv.setText("其余都对");
                mUnCorrectWrongTv.setEnabled(mUnCorrectList.size() != 1);
                mUnCorrectRightTv.setEnabled(mUnCorrectList.size() != 1);
                mIsAllWrongAndAllRight = false;
            } else {
                boolean isAllUnCorrect = true;
                for (QTSortedResult.StuInfo item : mUnCorrectList) {
                    if (item.getProofreadResult() == 0) {
                        isAllUnCorrect = false;
                        break;
                    }
                }
                if (isAllUnCorrect){
                    mUnCorrectWrongTv.setEnabled(false);
                    mUnCorrectRightTv.setEnabled(false);
                }
            }
        }
    }
}
