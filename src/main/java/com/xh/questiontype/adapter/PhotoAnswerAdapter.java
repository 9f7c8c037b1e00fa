/*
 * Lists one row per student with the student's read-only strokes, a red teacher board and a mark
 * icon, then one footer row for loading more. setData copies StuInfo rows whose getIndex points
 * into the question entity's student list, and every bind reads the result stored at the entity's
 * selected index. Clicking the icon cycles the mark, writes it to both the result entity and the
 * StuInfo, then calls the proofread callback; in score style a lazily made CorrectScoreView takes
 * over marking. Teacher strokes are saved back into the tagged result when a row detaches, and the
 * footer stays hidden until changeState sets LOADING_MORE or NO_MORE.
 */
package com.xh.questiontype.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.questiontype.score.CorrectScoreView;
import com.xh.questiontype.utils.QTCorrectUtils;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单题批改(场景11)的手写作答列表: 每个学生一条, 老师在学生笔迹上用红笔批改, 点击批改图标切换批改结果;
 * 打分样式下由老师手写分数(CorrectScoreView)。最后一条为加载更多。
 */
public class PhotoAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 老师批改了一条作答
     */
    public interface IOnHandWritingProofreadClick {
        void onHandWritingProofreadClick();
    }

    /**
     * 加载中
     */
    public static final int LOADING_MORE = 1;
    /**
     * 没有更多
     */
    public static final int NO_MORE = 2;

    /**
     * Must differ from the view type 0 of the student rows.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    /**
     * Used only to inflate row layouts.
     */
    private Context mContext;
    /**
     * Supplies isScoreStyle, which decides between the mark icon and CorrectScoreView on every
     * bind.
     */
    private QTQuestion mQuestion;
    /**
     * Read once in the constructor; holds the student answer list, the selected answer index and
     * the question content that each bind reads.
     */
    private QTQuestionEntity mQuestionEntity;
    /**
     * A copy of the rows, so the caller's list can change without this adapter seeing it.
     */
    private List<QTSortedResult.StuInfo> mList = new ArrayList<>();
    /**
     * All four listeners may be null; the row code checks each one before calling it.
     */
    private IOnHandWritingProofreadClick mHandWritingProofreadClick;
    private QTQuestionView.IQTExcellentShowListener mExcellentShowListener;
    private QTQuestionView.IQTExcellentListener mExcellentListener;
    private QTQuestionView.IQTNameClickListener mNameClickListener;
    /**
     * 0 until the list asks: the footer stays hidden.
     */
    private int mFooterState;

    /**
     * question must not be null, since its entity is fetched here and kept for every later bind.
     */
    public PhotoAnswerAdapter(Context context, QTQuestion question) {
        mContext = context;
        mQuestion = question;
        mQuestionEntity = question.getQTQuestionEntity();
    }

    /**
     * A null list clears the rows; the footer row stays because getItemCount always adds one.
     */
    public void setData(List<QTSortedResult.StuInfo> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Read when the icon is clicked, but handed to CorrectScoreView at bind time, so score-style
     * rows already bound keep the previous value until they bind again.
     */
    public void setHandWritingProofreadClick(IOnHandWritingProofreadClick handWritingProofreadClick) {
        mHandWritingProofreadClick = handWritingProofreadClick;
    }

    /**
     * No refresh is needed: the long-click handler reads this field when it fires.
     */
    public void setExcellentShowListener(QTQuestionView.IQTExcellentShowListener excellentShowListener) {
        mExcellentShowListener = excellentShowListener;
    }

    /**
     * The 展示 button is shown only while this listener is set, so every row is bound again to show
     * or hide it.
     */
    public void setExcellentListener(QTQuestionView.IQTExcellentListener excellentListener) {
        mExcellentListener = excellentListener;
        notifyDataSetChanged();
    }

    /**
     * No refresh is needed: the name click handler reads this field when it fires.
     */
    public void setStudentNameClickListener(QTQuestionView.IQTNameClickListener nameClickListener) {
        mNameClickListener = nameClickListener;
    }

    /**
     * 更改加载更多的状态
     *
     * @param state LOADING_MORE 或 NO_MORE
     */
    public void changeState(int state) {
        // The footer sits at getItemCount() - 1, which equals mList.size(); with 5 rows only
        // position 5 is rebound.
        mFooterState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer.
        if (position == mList.size()) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still has one row, which bindFooter
        // hides.
        return mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows and student rows use separate holder classes, and onBindViewHolder and
        // onViewDetachedFromWindow tell them apart with instanceof.
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qt_item_load_more, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qt_item_single_question_correct_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            bindFooter((FootViewHolder) holder);
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        // position is below mList.size() here, since the footer position returned above.
        final QTSortedResult.StuInfo stuInfo = mList.get(position);
        // A row keeps an index into the student list, not a position, so the shown order may differ.
        final QTStuAnswerEntity stuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(stuInfo.getIndex());
        final int selectedIndex = mQuestionEntity.getSelectedIndex();
        // When no result is stored at the selected index a fresh QTResultEntity is used, so the
        // row is still built, from an empty result.
        final QTResultEntity resultEntity = stuAnswerEntity.getStuResultDataSparse().get(selectedIndex, new QTResultEntity());
        final QTQuestionContent questionContent = mQuestionEntity.getQuestionContent();

        // 学生姓名, 关注的学生前加星
        if (stuAnswerEntity.isAttention()) {
            QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
            builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700"))).append(stuAnswerEntity.getStuName());
            viewHolder.mNameTv.setText(builder);
        } else {
            viewHolder.mNameTv.setText(stuAnswerEntity.getStuName());
        }
        // Set on every bind so a reused holder reports the student of its current row.
        viewHolder.mNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNameClickListener != null) {
                    mNameClickListener.onClick(stuAnswerEntity.getStuName(), stuAnswerEntity.getStuId());
                }
            }
        });

        // 展示: the listener decides the new state from the current one.
        if (mExcellentListener != null && !stuInfo.isBlank()) {
            viewHolder.mExhibitionTv.setVisibility(View.VISIBLE);
            viewHolder.mExhibitionTv.setSelected(resultEntity.isExhibition());
            viewHolder.mExhibitionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean exhibition = mExcellentListener.excellent(selectedIndex, stuAnswerEntity.getStuId(),
                            resultEntity.getProofreadResult(), resultEntity.isExhibition());
                    // The new state goes to the result entity, which sets the button on the next
                    // bind, and to the StuInfo row of this list.
                    resultEntity.setExhibition(exhibition);
                    stuInfo.setExhibition(exhibition);
                    v.setSelected(exhibition);
                }
            });
        } else {
            viewHolder.mExhibitionTv.setVisibility(View.GONE);
        }

        // 答题区域的图片
        String drawingUrl = questionContent.getFileDrawingUrl();
        // Hidden otherwise so a reused holder does not keep the previous row's picture.
        if (!TextUtils.isEmpty(drawingUrl) && resultEntity.isShowAnswerImg()) {
            viewHolder.mDrawingIv.setVisibility(View.VISIBLE);
            QTDoingFactor.loadAnswerImg(viewHolder.mDrawingIv, drawingUrl, questionContent.getAnswerImgWidth(), questionContent.getAnswerImgHeight());
        } else {
            viewHolder.mDrawingIv.setVisibility(View.GONE);
        }

        // 学生笔迹 (只展示) 与老师批改 (红笔, 至少与学生笔迹等高)
        int minHeight = stuInfo.isBlank() ? QTHandWriteViewFactor.sDefScienceHeight : QTHandWriteViewFactor.sDefSubHeight;
        HandWritingViewHelper.getHandWriteViewByStroke(viewHolder.mStuReplyHwv, resultEntity.getStuReply(), minHeight, true);
        // Set on each bind, as are the tag and the resets below, because holders are reused across
        // rows.
        viewHolder.mTeacherCorrectHwv.setPenColor(QTConstants.PenColor.RED);
        viewHolder.mTeacherCorrectHwv.setGeometryPaintColor(QTConstants.PenColor.RED);
        HandWritingViewHelper.getHandWriteViewByStroke(viewHolder.mTeacherCorrectHwv, resultEntity.getTchCorrect(),
                Math.max(minHeight, viewHolder.mStuReplyHwv.getMinimumHeight()), true);
        // The teacher's strokes go back into this result when the row leaves the window.
        viewHolder.mTeacherCorrectHwv.setTag(resultEntity);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(viewHolder.mTeacherCorrectHwv);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(viewHolder.mTeacherCorrectHwv);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(viewHolder.mTeacherCorrectHwv);

        // Reports the student's id and name, each followed by a comma, with the reply strokes;
        // returning false leaves the long click unconsumed.
        viewHolder.mAnswerFl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mExcellentShowListener != null) {
                    mExcellentShowListener.excellentShow(stuAnswerEntity.getStuId() + ",", stuAnswerEntity.getStuName() + ",",
                            resultEntity.getStuReply());
                }
                return false;
            }
        });

        // Score-style rows return before the icon click handler is set, so marking there goes
        // through CorrectScoreView alone.
        if (mQuestion.isScoreStyle()) {
            // 打分样式: 分数与批改结果由 CorrectScoreView 展示
            viewHolder.mResultIv.setVisibility(View.GONE);
            // The answer at selectedIndex is read with get, so the index must lie within the
            // answer list.
            viewHolder.getCorrectScoreView().onBindData(questionContent.getQuestionSystemType(),
                    questionContent.getAnswerFileList().get(selectedIndex), resultEntity, mHandWritingProofreadClick);
            return;
        }
        viewHolder.mResultIv.setVisibility(View.VISIBLE);
        if (stuInfo.isBlank()) {
            // A blank answer is wrong and stays so.
            viewHolder.mResultIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
            // Disabled, the icon ignores taps, so a blank answer cannot be re-marked here.
            viewHolder.mResultIv.setEnabled(false);
            return;
        }
        showProofreadResult(viewHolder.mResultIv, resultEntity);
        // A help request keeps its violet mark.
        viewHolder.mResultIv.setEnabled(!resultEntity.isSeekHelp());
        viewHolder.mResultIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on a type 5 question taps go 0, 1, 3, 2, 1; on a type 3 question
                // they go 0, 1, 2, 1.
                byte proofreadResult = resultEntity.getProofreadResult();
                // Type 3 toggles right and wrong; the others go wrong (or not yet marked) -> right ->
                // half right -> wrong.
                if (proofreadResult == 1) {
                    proofreadResult = questionContent.getQuestionSystemType() == 3 ? (byte) 2 : (byte) 3;
                } else if (proofreadResult == 3) {
                    proofreadResult = 2;
                } else {
                    proofreadResult = 1;
                }
                resultEntity.setProofreadResult(proofreadResult);
                // Setting the red flag switches showProofreadResult from the black icons to the
                // red ones.
                resultEntity.setShowProofreadRed(true);
                stuInfo.setProofreadResult(proofreadResult);
                stuInfo.setShowProofreadRed(true);
                showProofreadResult(viewHolder.mResultIv, resultEntity);
                // Called after the models and the icon are updated, so the callback sees the new
                // mark.
                if (mHandWritingProofreadClick != null) {
                    mHandWritingProofreadClick.onHandWritingProofreadClick();
                }
            }
        });
    }

    /**
     * 批改结果: 1 对, 3 半对, 2 错 (红色为已批改), 0 未批改; 求助为紫色的错
     */
    private static void showProofreadResult(ImageView resultIv, QTResultEntity resultEntity) {
        boolean red = resultEntity.isShowProofreadRed();
        // Checked before the mark, so a help request shows violet whatever proofreadResult holds.
        if (resultEntity.isSeekHelp()) {
            resultIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_violet);
            return;
        }
        switch (resultEntity.getProofreadResult()) {
            case 1:
                resultIv.setImageResource(red ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_black);
                break;
            case 2:
                resultIv.setImageResource(red ? R.mipmap.qt_ic_proofread_wrong_red : R.mipmap.qt_ic_proofread_wrong_black);
                break;
            case 3:
                resultIv.setImageResource(red ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_black);
                break;
            // Any other value, including 0, shows the not-yet-marked icon.
            default:
                resultIv.setImageResource(R.mipmap.qt_ic_proofread_un_do);
                break;
        }
    }

    private void bindFooter(FootViewHolder footViewHolder) {
        // Nothing to load below an empty list, and nothing to say before the list has asked.
        if (mList.isEmpty() || (mFooterState != LOADING_MORE && mFooterState != NO_MORE)) {
            footViewHolder.mItemLl.setVisibility(View.GONE);
            return;
        }
        footViewHolder.mItemLl.setVisibility(View.VISIBLE);
        // LOADING_MORE shows the spinner and hides both side lines; NO_MORE does the reverse and
        // shows the end text.
        boolean loading = mFooterState == LOADING_MORE;
        footViewHolder.mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        footViewHolder.mLine1.setVisibility(loading ? View.GONE : View.VISIBLE);
        footViewHolder.mLine2.setVisibility(loading ? View.GONE : View.VISIBLE);
        footViewHolder.mStateTv.setText(loading ? "正在加载..." : "我是有底线的");
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Footer holders have no teacher board, so only student rows are handled.
        if (holder instanceof ViewHolder) {
            HandWritingView teacherCorrectHwv = ((ViewHolder) holder).mTeacherCorrectHwv;
            // Without this, binding the same student again would reload the strokes stored before
            // the teacher drew, since onBindViewHolder loads getTchCorrect.
            if (teacherCorrectHwv.getTag() instanceof QTResultEntity) {
                ((QTResultEntity) teacherCorrectHwv.getTag()).setTchCorrect(teacherCorrectHwv.getStrokes());
            }
        }
    }

    /**
     * Views of the footer row; mItemLl wraps them and is what bindFooter hides.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mItemLl;
        ProgressBar mProgressBar;
        TextView mStateTv;
        TextView mLine1;
        TextView mLine2;

        FootViewHolder(View itemView) {
            super(itemView);
            mItemLl = itemView.findViewById(R.id.qt_load_more_ll);
            mProgressBar = itemView.findViewById(R.id.qt_progressbar);
            mStateTv = itemView.findViewById(R.id.foot_view_item_tv);
            mLine1 = itemView.findViewById(R.id.tv_line1);
            mLine2 = itemView.findViewById(R.id.tv_line2);
        }
    }

    /**
     * Views of one student row; mAnswerFl takes the long click and, in score style, receives the
     * score view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTv;
        TextView mExhibitionTv;
        ImageView mResultIv;
        FrameLayout mAnswerFl;
        ImageView mDrawingIv;
        HandWritingView mStuReplyHwv;
        HandWritingView mTeacherCorrectHwv;
        /**
         * Made only in score style, on the answer at the corner QTConfiguration sets.
         */
        CorrectScoreView mCorrectScoreView;

        ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.qt_item_photo_name);
            mExhibitionTv = itemView.findViewById(R.id.qt_exhibition_tv);
            mResultIv = itemView.findViewById(R.id.qt_item_photo_imageview_result);
            mAnswerFl = itemView.findViewById(R.id.answer_fl);
            mDrawingIv = itemView.findViewById(R.id.qt_drawing_img);
            mStuReplyHwv = itemView.findViewById(R.id.qt_stu_reply_bg_hw);
            mTeacherCorrectHwv = itemView.findViewById(R.id.qt_hand_writing_hwv);
            mStuReplyHwv.closeHandWrite();
            // Caps the picture at twice the default board height and the screen width.
            mDrawingIv.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
            mDrawingIv.setMaxWidth(XHScreenUtil.getScreenWidth());
        }

        /**
         * Created on first use and then reused, so a holder gets one score view however often it
         * is bound; 160 x 120 dp becomes 320 x 240 px at density 2.0.
         */
        CorrectScoreView getCorrectScoreView() {
            if (mCorrectScoreView == null) {
                float density = itemView.getResources().getDisplayMetrics().density;
                mCorrectScoreView = new CorrectScoreView(itemView.getContext());
                mAnswerFl.addView(mCorrectScoreView, new FrameLayout.LayoutParams((int) (160 * density), (int) (120 * density)));
                QTCorrectUtils.updateCorrectLayoutGravity(mCorrectScoreView);
            }
            return mCorrectScoreView;
        }
    }
}
