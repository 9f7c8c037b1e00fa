/*
 * Shows a question's teacher revision work as a vertical list. initView adds a RecyclerViewExt
 * after any listening controls and binds a ReviseAdapterOld built from the question as split by
 * QTQuestionUtils.splitQuestion2List; initOperation then passes the revise click listener to that
 * adapter. Teacher strokes live in the HandWritingView of each on-screen row, and
 * saveTchCorrectReviseData copies them into the result entity held in each view's ResultInfo tag.
 * getQuestion, both reset methods and copyAndPasteStroke call that save first, so strokes are
 * captured before data is handed out or rows are rebound.
 */
package com.xh.questiontype.old;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.model.ResultInfo;
import com.xh.questiontype.scene.QTBaseScene;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.widget.RecyclerViewExt;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * @description 单来源订正题目场景类
 */
public class QTCorrectReviseQuestionSingleSceneOld extends QTBaseScene {

    private LinearLayout mViewGroupLl;
    private RecyclerViewExt mRecyclerViewExt;
    private ReviseAdapterOld mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);

        // Type 9 gets listening controls added to the container ahead of the list; the list itself
        // is added for every type.
        if (mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType() == 9) {
            listeningOperation(mViewGroupLl);
        }
        mRecyclerViewExt = new RecyclerViewExt(mContext);
        mViewGroupLl.addView(mRecyclerViewExt);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewExt.setLayoutManager(mLinearLayoutManager);
        // initOperation dereferences mAdapter, so it relies on initView having created the adapter
        // here first.
        mAdapter = new ReviseAdapterOld(mContext, QTQuestionUtils.splitQuestion2List(mQTQuestion), mQTQuestion);
        mRecyclerViewExt.setAdapter(mAdapter);
    }

    @Override
    protected void initOperation() {
        mAdapter.setQTOnReviseClickListener(mQTOnReviseClickListener);
    }

    public void refresh() {
    }

    @Override
    public QTQuestion getQuestion() {
        // Strokes are pulled from the visible rows before the base class returns the question, so
        // the returned data includes drawing that was only held in the views.
        saveTchCorrectReviseData();
        return super.getQuestion();
    }

    @Override
    public boolean isGeometryEditable() {
        if (mAdapter != null) {
            // Both lookups return -1 when nothing is laid out, and the firstPosition >= 0 test in
            // the loop then skips the scan; visibleCount holds the last visible position, not a
            // count.
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int visibleCount = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int position = firstPosition; position <= visibleCount && firstPosition >= 0; position++) {
                ViewGroup groupView = (ViewGroup) mLinearLayoutManager.findViewByPosition(position);
                if (groupView == null)
                    continue;

                // Rows use one of two handwriting view ids: the correct-revise id is tried first,
                // then the plain handwriting id.
                HandWritingView handWritingView = groupView.findViewById(R.id.qt_correct_revise_hwv);
                if (handWritingView == null) {
                    handWritingView = groupView.findViewById(R.id.qt_hand_writing_hwv);
                }

                // Returns true on the first visible row whose view is in geometry editing; only
                // when no row is does the base class decide.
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
        // Strokes are saved before notifyDataSetChanged so that rows rebound by the adapter do not
        // lose drawing that existed only in their views.
        saveTchCorrectReviseData();
        if (mRecyclerViewExt != null) {
            // The refresh is posted to the list's message queue, so it runs after the current work
            // on the UI thread rather than during it.
            mRecyclerViewExt.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void resetHandWriteViewPaintOrEraser() {
        super.resetHandWriteViewPaintOrEraser();
        // Uses the same save-then-refresh order as resetHandWriteViewDrawType.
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
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    private void saveTchCorrectReviseData() {
        if (mAdapter != null) {
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int visibleCount = mLinearLayoutManager.findLastVisibleItemPosition();

            // Only rows currently on screen are read; items off screen keep whatever was last
            // saved into their result entities.
            for (int position = firstPosition; position <= visibleCount && firstPosition >= 0; position++) {
                ViewGroup groupView = (ViewGroup) mLinearLayoutManager.findViewByPosition(position);
                if (groupView == null)
                    continue;

                HandWritingView handWritingView = groupView.findViewById(R.id.qt_correct_revise_hwv);
                if (handWritingView == null) {
                    handWritingView = groupView.findViewById(R.id.qt_hand_writing_hwv);
                }
                if (handWritingView == null) {
                    continue;
                }
                ((ResultInfo) handWritingView.getTag()).getResultEntity().setTchCorrectReviseData(handWritingView.getStrokes());
            }
        }

    }

    /**
     * 粘贴笔锋到对题中
     */
    public void copyAndPasteStroke() {
        // Visible strokes are saved first, so drawing held only in views is in the data before
        // anything is copied.
        saveTchCorrectReviseData();

        if (mAdapter != null) {
            // The first student's teacher strokes are the source; with no students there is none.
            String teacherStroke = mCurrentQuestionEntity.getStuAnswerDataList().isEmpty() ? null : mCurrentQuestionEntity.getStuAnswerDataList().get(0)
                    .getReviseData().getTchCorrectReviseData();

            // Copies only into students whose teacher revision data is empty, so existing work is
            // kept. For example, with three students where the first has strokes and the third has
            // its own, only the second receives the copy.
            if (!TextUtils.isEmpty(teacherStroke)) {
                for (QTStuAnswerEntity entity : mCurrentQuestionEntity.getStuAnswerDataList()) {
                    if (TextUtils.isEmpty(entity.getReviseData().getTchCorrectReviseData())) {
                        entity.getReviseData().setTchCorrectReviseData(teacherStroke);
                    }
                }
            }

            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int visibleCount = mLinearLayoutManager.findLastVisibleItemPosition();

            // Visible rows are redrawn from the strokes stored in their result entities; only the
            // correct-revise id is looked up here.
            for (int position = firstPosition; position <= visibleCount && firstPosition >= 0; position++) {
                ViewGroup groupView = (ViewGroup) mLinearLayoutManager.findViewByPosition(position);
                HandWritingView handWritingView = groupView.findViewById(R.id.qt_correct_revise_hwv);
                if (handWritingView != null) {
                    handWritingView.restoreToImage(((ResultInfo) handWritingView.getTag()).getResultEntity().getTchCorrectReviseData());
                }
            }

            // A full rebind then refreshes every row from the updated data.
            mAdapter.notifyDataSetChanged();
        }
    }
}
