/*
 * Shows one question's revisions as a list with one row per student, built by ReviseAdapter from
 * QTQuestionUtils.splitQuestion2List. The teacher's annotation strokes stay in each row's
 * HandWritingView until saveTchCorrectReviseData copies them from the visible rows into the
 * ResultInfo held in the view's tag. getQuestion, both reset methods and copyAndPasteStroke save
 * first, so a later adapter refresh rebinds rows from the stored data instead of dropping strokes
 * still on screen. initOperation uses mAdapter, so it needs initView to have run first.
 */
package com.xh.questiontype.scene;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.adapter.ReviseAdapter;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.factor.QTRightAnswerFactor;
import com.xh.questiontype.model.ResultInfo;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.widget.RecyclerViewExt;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public class QTCorrectReviseQuestionSingleScene extends QTBaseScene {

    /**
     * 适配器
     */
    private ReviseAdapter mAdapter;

    /**
     * 管理器
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * RecyclerViewExt rv
     */
    private RecyclerViewExt mRecyclerViewExt;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // Clears anything a previous initView left in the bottom area.
        if (mBottomLl != null) {
            mBottomLl.removeAllViews();
        }

        LinearLayout baseLayout = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);

        // Only listening questions add a panel above the list; every other type shows the list
        // alone.
        int type = mQuestionContent.getQuestionSystemType();
        switch (type) {
            case 9:  // 听力题
                listeningOperation(baseLayout);
                break;
            default:
                break;
        }

        // A new list and layout manager are created and appended on each initView call, and the
        // fields point to the newest one.
        mRecyclerViewExt = new RecyclerViewExt(mContext);
        baseLayout.addView(mRecyclerViewExt);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);

        mAdapter = new ReviseAdapter(mContext, QTQuestionUtils.splitQuestion2List(mQTQuestion), mQTQuestion);
        mRecyclerViewExt.setAdapter(mAdapter);
    }

    private void initRightAnswerLayout() {
        // 获取答题区域
        List<QTQuestionAnswer> answerFileList = mCurrentQuestionEntity.getQuestionContent().getAnswerFileList();
        // 粗分割线
        View.inflate(mContext, R.layout.qt_item_line_3dp, mBottomLl);
        for (QTQuestionAnswer questionAnswer : answerFileList) {
            QTRightAnswerFactor.initAddRightAnswerLayout(mContext, mBottomLl, questionAnswer, false, mQTQuestion.isShowAnswer());
        }
    }

    @Override
    public QTQuestion getQuestion() {
        // Saving first makes the returned question include strokes drawn in the rows currently on
        // screen.
        saveTchCorrectReviseData();
        return super.getQuestion();
    }

    @Override
    public boolean isGeometryEditable() {
        // Only rows on screen are checked: each row's revise writing view is tried first, then the
        // plain writing view, and any editable one returns true.
        if (mAdapter != null) {
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition gives -1 when no row is laid out, and the
            // firstVisibleItem >= 0 check then skips the loop; with rows 2 to 4 visible, positions
            // 2, 3 and 4 are visited.
            for (int i = firstVisibleItem; i <= lastVisibleItem && firstVisibleItem >= 0; i++) {
                ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                // findViewByPosition can return null for a position that is not attached, so that
                // row is skipped.
                if (viewGroup == null) {
                    continue;
                }
                HandWritingView handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_correct_revise_hwv);
                if (handWritingView == null) {
                    handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_hand_writing_hwv);
                }
                if (handWritingView != null && handWritingView.isGeometryEditable()) {
                    return true;
                }
            }
        }

        return super.isGeometryEditable();
    }

    @Override
    public void resetHandWriteViewDrawType() {
        super.resetHandWriteViewDrawType();
        // Strokes are saved before the refresh so that rebinding redraws each row from the saved
        // data.
        saveTchCorrectReviseData();
        if (mRecyclerViewExt != null) {
            // post delays the refresh until after the current UI work has finished, and without a
            // list the adapter is refreshed at once.
            mRecyclerViewExt.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        saveTchCorrectReviseData();
        if (mRecyclerViewExt != null) {
            mRecyclerViewExt.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存手写批注
     */
    private void saveTchCorrectReviseData() {
        if (mAdapter != null) {
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem && firstVisibleItem >= 0; i++) {
                ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                if (viewGroup == null) {
                    continue;
                }

                // Both view ids are tried because a row may hold either one, and a missing id is
                // ignored.
                setTchCorrectReviseData(viewGroup, R.id.qt_correct_revise_hwv);
                setTchCorrectReviseData(viewGroup, R.id.qt_correct_revise_hw);
            }
        }
    }

    /**
     * 设置老师批改手写笔画数据
     *
     * @param viewId
     */
    public void setTchCorrectReviseData(View view, int viewId) {
        HandWritingView handWritingView = (HandWritingView) view.findViewById(viewId);
        if (handWritingView != null) {
            // The tag is expected to be a ResultInfo, and its result entity receives the strokes
            // as teacher revise data.
            ResultInfo info = (ResultInfo) handWritingView.getTag();
            info.getResultEntity().setTchCorrectReviseData(handWritingView.getStrokes());
        }
    }

    /**
     * 拷贝粘贴笔画
     */
    public void copyAndPasteStroke() {
        saveTchCorrectReviseData();
        if (mAdapter != null) {
            List<QTStuAnswerEntity> stuAnswerDataList = mCurrentQuestionEntity.getStuAnswerDataList();
            // 取出第一个学生的批注
            String tchCorrectReviseData = stuAnswerDataList.isEmpty() ? null : stuAnswerDataList.get(0).getReviseData().getTchCorrectReviseData();
            if (!TextUtils.isEmpty(tchCorrectReviseData)) {
                // Only students without an annotation receive the copy. With three students where
                // the first and third are annotated, only the second changes.
                for (QTStuAnswerEntity answerEntity : mCurrentQuestionEntity.getStuAnswerDataList()) {
                    if (TextUtils.isEmpty(answerEntity.getReviseData().getTchCorrectReviseData())) {
                        answerEntity.getReviseData().setTchCorrectReviseData(tchCorrectReviseData);
                    }
                }
            }

            // Visible rows redraw the copied strokes right away through restoreToImage, and the
            // refresh below rebinds the remaining rows.
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem && firstVisibleItem >= 0; i++) {
                ViewGroup viewGroup = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);

                HandWritingView handWritingView = (HandWritingView) viewGroup.findViewById(R.id.qt_correct_revise_hwv);
                if (handWritingView != null) {
                    ResultInfo info = (ResultInfo) handWritingView.getTag();
                    handWritingView.restoreToImage(info.getResultEntity().getTchCorrectReviseData());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initOperation() {
        // Passes the base scene's listeners to the adapter, which needs the adapter created in
        // initView.
        mAdapter.setQTOnReviseClickListener(mQTOnReviseClickListener);
        mAdapter.setOnNameClickListener(mNameClickListener);
    }
}
