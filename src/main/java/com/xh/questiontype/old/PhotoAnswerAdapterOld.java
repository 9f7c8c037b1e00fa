/*
 * RecyclerView adapter for marking photo answers, with one row per entry in the filtered student
 * list and one footer row after them. Each row looks up the student's QTResultEntity for the
 * selected sub-question. It shows the student's name, an optional drawing, a result icon that
 * clicks cycle through, and the student's reply bitmap rebuilt from strokes. A HandWritingView
 * overlay, sized to that bitmap, holds the teacher's marks. Binding stores the result entity on
 * the overlay's tag, and detaching writes the overlay's strokes back into that entity. The footer
 * text follows mFooterState, which changeState sets.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:拍照批改界面(老师批改自己建立手写板容器) .
 */
public class PhotoAnswerAdapterOld extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PhotoAnswerAdapterOld";

    private Context context;
    private QTQuestionEntity mQuestionEntity;
    /**
     * The adapter's own list of entries; the constructor and setData copy references into it, so
     * later changes to the caller's list are not seen. Each entry's getIndex points into
     * mQuestionEntity.getStuAnswerDataList().
     */
    private List<QTSortedResult.StuInfo> mFilteredList = new ArrayList<>();

    private QTQuestionView.IQTExcellentShowListener mOnLongClickListener;

    /**
     * Scratch value shared across binds. It is reset to the default science height on each bind,
     * replaced by the reply bitmap's height when there is one, and then passed along with the
     * teacher's strokes when they are redrawn.
     */
    private int mMinHeight = 0;

    public PhotoAnswerAdapterOld(Context context, QTQuestionEntity questionEntity, List<QTSortedResult.StuInfo> data) {
        this.context = context;
        this.mQuestionEntity = questionEntity;
        mFilteredList.clear();
        // ArrayList.addAll throws NullPointerException on a null list, so data must not be null.
        mFilteredList.addAll(data);
    }

    public void setQTOnLongClickListener(QTQuestionView.IQTExcellentShowListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public void setData(List<QTSortedResult.StuInfo> data) {
        mFilteredList.clear();
        mFilteredList.addAll(data);
        // Rebinds every row, footer included.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, because getItemCount adds one. For example, 3
        // students give a count of 4, so position 3 is the footer; an empty list makes position 0
        // the footer.
        if ((position + 1) == getItemCount()) {
            return ITEM_TYPE_LOAD_MORE;
        }
        // The default type is 0, which differs from ITEM_TYPE_LOAD_MORE, so all other rows use the
        // student layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.qt_item_load_more, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.qt_item_single_question_correct_photo_old, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Adapter position indexes the filtered list, whose stored index selects the student
            // in the full answer list.
            int stuInfoIndex = mFilteredList.get(position).getIndex();
            QTStuAnswerEntity stuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(stuInfoIndex);

            // When the sparse array has no entry for the selected index, a fresh QTResultEntity is
            // used that is not put into the array. Clicks and the detach write-back then change
            // only that object.
            final QTResultEntity qtResultEntity = stuAnswerEntity.getStuResultDataSparse().get(mQuestionEntity.getSelectedIndex(),
                    new QTResultEntity());
            if (stuAnswerEntity.isAttention()) {
                QTSpannableStringBuilder spannableStringBuilder = new QTSpannableStringBuilder();
                // Students marked for attention get a gold star before their name.
                spannableStringBuilder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")))
                        .append(stuAnswerEntity.getStuName());
                viewHolder.mPhotoTvName.setText(spannableStringBuilder);
            } else {
                viewHolder.mPhotoTvName.setText(stuAnswerEntity.getStuName());
            }
            // 图片内容
            final QTQuestionContent questionContent = mQuestionEntity.getQuestionContent();
            String drawingUrl = questionContent.getFileDrawingUrl();
            // The drawing is shown only when the URL is non-empty and the result entity asks for
            // the answer image; otherwise the view is collapsed with GONE.
            if (!TextUtils.isEmpty(drawingUrl) && qtResultEntity.isShowAnswerImg()) {
                viewHolder.mDrawingIv.setVisibility(View.VISIBLE);

                QTDoingFactor.loadAnswerImg(viewHolder.mDrawingIv, drawingUrl, questionContent.getAnswerImgWidth(),
                        questionContent.getAnswerImgHeight());
            } else {
                viewHolder.mDrawingIv.setVisibility(View.GONE);
            }

            // 比对状况：1：答对 3：半对 其他：答错或未批
            if (qtResultEntity.getProofreadResult() == 1) {
                if (qtResultEntity.isShowProofreadRed()) {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_right_black);
                }
            } else if (qtResultEntity.getProofreadResult() == 3) {
                if (qtResultEntity.isShowProofreadRed()) {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                } else {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_half_right_black);
                }
            } else {
                if (qtResultEntity.isShowProofreadRed()) {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                } else {
                    viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
            }

            // 是否遇到了疑难
            if (qtResultEntity.isSeekHelp()) {
                // Seeking help overrides whichever icon was set above with the violet one; the
                // click toggle is also disabled for this case further down.
                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_violet);
            }

            // The tag carries the current result as a Byte so that the click handler reads the
            // latest value, not the one captured at bind time.
            viewHolder.mPhotoIvResult.setTag(Byte.valueOf(qtResultEntity.getProofreadResult()));
            viewHolder.mPhotoIvResult.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    byte proofreadResult = (byte) v.getTag();

                    if (mQuestionEntity != null) {

                        // Question type 3 only toggles between 1 and 2. Other types cycle 2 → 1 →
                        // 3 → 2, so starting from 2, three clicks return to 2. A value matching no
                        // branch keeps its icon and value, but is still marked red and written
                        // back.
                        if (questionContent.getQuestionSystemType() == 3) {
                            if (proofreadResult == 1) {
                                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                                proofreadResult = 2;
                            } else if (proofreadResult == 2) {
                                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                                proofreadResult = 1;
                            }
                        } else {
                            if (proofreadResult == 2) {// 答错或未批-->完全正确
                                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                                proofreadResult = 1;
                            } else if (proofreadResult == 1) {// 完全正确-->半对
                                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                                proofreadResult = 3;
                            } else if (proofreadResult == 3) {// 半对-->完全错误
                                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                                proofreadResult = 2;
                            }

                        }

                        // 保存数据，供其他地方查看状态使用
                        v.setTag(Byte.valueOf(proofreadResult));
                        qtResultEntity.setShowProofreadRed(true);
                        qtResultEntity.setProofreadResult(proofreadResult);
                    }
                }
            });

            // Reset on every bind because holders are reused, so a previous row's bitmap height
            // must not carry over.
            mMinHeight = QTHandWriteViewFactor.sDefScienceHeight;
            // For a blank paper the icon is forced to red wrong and disabled, and no reply image
            // is shown. The entity's stored result is left unchanged.
            if (mFilteredList.get(position).isBlank()) {
                // 若是空白卷，则赋给默认值
                viewHolder.mPhotoIvResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                viewHolder.mPhotoIvResult.setEnabled(false);

                viewHolder.mStudentReplyImg.setImageBitmap(null);
                viewHolder.mTeacherCorrectHWV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        QTHandWriteViewFactor.sDefScienceHeight));
            } else {
                viewHolder.mPhotoIvResult.setEnabled(!qtResultEntity.isSeekHelp());
                // 学生回复图片
                Bitmap mSrcBitmap = null;
                // Each branch turns the reply stroke data into a temporary HandWritingView and
                // takes its bitmap; a null view leaves the bitmap null, which is set as an empty
                // image.
                if (questionContent.getQuestionSystemType() == 3) {
                    HandWritingView handWritingView = HandWritingViewHelper.getHandWriteViewByStroke(context,
                            qtResultEntity.getStuReply(), true);
                    if (handWritingView != null) {
                        mSrcBitmap = handWritingView.getBitmap();
                    }
                } else {
                    HandWritingView handWritingView = HandWritingViewHelper.getHandWriteViewByStroke(context,
                            qtResultEntity.getStuReply(), true);
                    if (handWritingView != null) {
                        mSrcBitmap = handWritingView.getBitmap();
                    }
                }
                viewHolder.mStudentReplyImg.setImageBitmap(mSrcBitmap);
                // The teacher board takes exactly the bitmap's size so its strokes lie over the
                // student's image. For example, an 800×600 bitmap gives an 800×600 board and sets
                // mMinHeight to 600.
                if (mSrcBitmap != null) {
                    mMinHeight = mSrcBitmap.getHeight();
                    viewHolder.mTeacherCorrectHWV.setLayoutParams(new FrameLayout.LayoutParams(mSrcBitmap.getWidth(), mSrcBitmap.getHeight()));
                } else {
                    viewHolder.mTeacherCorrectHWV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            QTHandWriteViewFactor.sDefScienceHeight));
                }
            }

            // The long press passes the student id and name, each followed by a comma, plus the
            // reply strokes. Returning false leaves the event unconsumed.
            viewHolder.mStudentReplyImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.excellentShow(stuAnswerEntity.getStuId() + ",", stuAnswerEntity.getStuName() + ",",
                                qtResultEntity.getStuReply());
                    }
                    return false;
                }
            });

            // These tags link the reusable board to its bind: detach reads tag_second to save
            // strokes, and the debug logs read tag_first and tag_third.
            viewHolder.mTeacherCorrectHWV.setTag(R.id.tag_first, position);
            viewHolder.mTeacherCorrectHWV.setTag(R.id.tag_second, qtResultEntity);
            viewHolder.mTeacherCorrectHWV.setTag(R.id.tag_third, stuAnswerEntity.getStuName());

            viewHolder.mTeacherCorrectHWV.setPenColor(QTConstants.PenColor.RED);
            viewHolder.mTeacherCorrectHWV.setGeometryPaintColor(QTConstants.PenColor.RED);
            // Clearing when there are no teacher strokes stops a reused board from showing the
            // previous student's marks.
            if (TextUtils.isEmpty(qtResultEntity.getTchCorrect())) {
                viewHolder.mTeacherCorrectHWV.clear();
            } else {
                HandWritingViewHelper.getHandWriteViewByStroke(viewHolder.mTeacherCorrectHWV, qtResultEntity.getTchCorrect(),
                        mMinHeight, true);
            }

            // The tool state is reset on bind and again on attach, so a reused board always starts
            // with the default draw type, paint mode and geometry listener.
            QTHandWriteViewFactor.resetHandWriteViewDrawType(viewHolder.mTeacherCorrectHWV);
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(viewHolder.mTeacherCorrectHWV);
            QTHandWriteViewFactor.resetHandWriteViewGeometryListener(viewHolder.mTeacherCorrectHWV);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Position 0 can only be the footer when there are no students, so the footer is
            // hidden then.
            if (position == 0) {
                footViewHolder.mItemLl.setVisibility(View.GONE);
            } else {
                footViewHolder.mItemLl.setVisibility(View.VISIBLE);
            }
            //底线布局前面的view设为隐藏
            footViewHolder.mItemLl.getChildAt(0).setVisibility(View.GONE);

            // A state other than the two constants leaves the footer views as the last bind left
            // them.
            switch (mFooterState) {
                case LOADING_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    //底部线设置为隐藏
                    footViewHolder.tv_line1.setVisibility(View.GONE);
                    footViewHolder.tv_line2.setVisibility(View.GONE);
                    footViewHolder.mStateTv.setText("正在加载...");
                    break;
                case NO_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    //底部线设置为可见
                    footViewHolder.tv_line1.setVisibility(View.VISIBLE);
                    footViewHolder.tv_line2.setVisibility(View.VISIBLE);
                    footViewHolder.mStateTv.setText("我是有底线的");
                    break;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A reattached holder may not be rebound, so the board's tools are reset here as well.
            QTHandWriteViewFactor.resetHandWriteViewDrawType(viewHolder.mTeacherCorrectHWV);
            QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(viewHolder.mTeacherCorrectHWV);
            QTHandWriteViewFactor.resetHandWriteViewGeometryListener(viewHolder.mTeacherCorrectHWV);

            if (QTUtils.IS_DEBUG) {
                // The tag set in onBindViewHolder is unboxed to int; the holder must have been
                // bound before it is attached.
                int bindPosition = (int) viewHolder.mTeacherCorrectHWV.getTag(R.id.tag_first);
                QTLogUtils.i(TAG,
                        "name : [" + (String) viewHolder.mTeacherCorrectHWV.getTag(R.id.tag_third) + "]; strokes : ["
                                + viewHolder.mTeacherCorrectHWV.getStrokes() + "]; position : [" + bindPosition + "].");
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Saves the teacher's strokes into the entity stored at bind time, so the marks
            // survive when the holder is reused for another student.
            QTResultEntity tempStuAnswerEntity = (QTResultEntity) viewHolder.mTeacherCorrectHWV.getTag(R.id.tag_second);
            tempStuAnswerEntity.setTchCorrect(viewHolder.mTeacherCorrectHWV.getStrokes());

            if (QTUtils.IS_DEBUG) {
                int bindPosition = (int) viewHolder.mTeacherCorrectHWV.getTag(R.id.tag_first);
                QTLogUtils.i(TAG,
                        "name : [" + (String) viewHolder.mTeacherCorrectHWV.getTag(R.id.tag_third) + "]; strokes : ["
                                + viewHolder.mTeacherCorrectHWV.getStrokes() + "]; position : [" + bindPosition + "].");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer row.
        return mFilteredList.size() + 1;
    }

    /**
     * footViewHolder
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView mStateTv;
        private LinearLayout mItemLl;
        private TextView tv_line1;
        private TextView tv_line2;

        FootViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.qt_progressbar);
            mStateTv = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
            mItemLl = (LinearLayout) itemView.findViewById(R.id.qt_load_more_ll);
            tv_line1 = (TextView) itemView.findViewById(R.id.tv_line1);
            tv_line2 = (TextView) itemView.findViewById(R.id.tv_line2);
        }
    }

    /**
     * Description:拍照批改条目（老师批改自己建立手写板容器）。
     * 条目会被重用，绑定时需重置手写板的笔迹，脱离窗口时把老师的笔迹存回结果中。
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mItemLl;
        FrameLayout mAnswerFl;
        TextView mPhotoTvName;
        ImageView mPhotoIvResult;

        ImageView mStudentReplyImg;// 学生mStrokes图片
        HandWritingView mTeacherCorrectHWV;// 老师批改（自己建立手写板容器）

        ImageView mDrawingIv;// 上方画图

        ViewHolder(View itemView) {
            super(itemView);

            mItemLl = (LinearLayout) itemView.findViewById(R.id.qt_item_content_ll);
            mAnswerFl = (FrameLayout) itemView.findViewById(R.id.answer_fl);
            mPhotoTvName = (TextView) itemView.findViewById(R.id.qt_item_photo_name);
            mPhotoIvResult = (ImageView) itemView.findViewById(R.id.qt_item_photo_imageview_result);

            mStudentReplyImg = (ImageView) itemView.findViewById(R.id.qt_student_reply_img);
            mTeacherCorrectHWV = (HandWritingView) itemView.findViewById(R.id.qt_hand_writing_hwv);

            mDrawingIv = (ImageView) itemView.findViewById(R.id.qt_drawing_img);
            // The drawing is limited to twice the default science height and the screen width;
            // adjustViewBounds keeps its aspect ratio within those limits.
            mDrawingIv.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
            mDrawingIv.setMaxWidth(XHScreenUtil.getScreenWidth());
            mDrawingIv.setAdjustViewBounds(true);
        }

        /**
         * Nothing in this adapter registers the holder as a click listener.
         */
        @Override
        public void onClick(View v) {
            // do nothing
        }
    }


    /**
     * A type value kept apart from 0, the type the student rows use.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    /**
     * Starts in the loading state until changeState is called.
     */
    private int mFooterState = LOADING_MORE;
    //正在加载
    public static final int LOADING_MORE = 1;
    //没有更多
    public static final int NO_MORE = 2;

    /**
     * 更改状态
     *
     * @param state
     */
    public void changeState(int state) {
        // Rebinds all rows so the footer picks up the new state.
        this.mFooterState = state;
        notifyDataSetChanged();
    }

}
