/*
 * Lists grouped text answers for one question, with one row per distinct reply (QTSortedResult).
 * Each row shows a proofread icon, the clickable names of the students who gave that reply, their
 * count, and the reply text. Tapping the icon cycles its verdict and writes the new value into
 * each listed student's result entity at the question's selected index. A long press on the reply
 * passes the students' indexes and names to the excellent-show listener. The enable flag, which is
 * false unless the five-argument constructor is given true, decides whether icons can be tapped.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.other.CustomClickableSpan;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.richtext.XHRichText;

import java.util.ArrayList;
import java.util.List;

public class TextAnswerAdapterOld extends RecyclerView.Adapter<TextAnswerAdapterOld.ViewHolder> {
    /**
     * Holds the adapter's own list. The constructor and setData both clear it and copy the given
     * rows in.
     */
    private List<QTSortedResult> mResults = new ArrayList<>();
    private Context context;
    private QTQuestionView.IQTNameClickListener mListener;
    /**
     * When false, no proofread icon can be tapped, whatever the row's state.
     */
    private boolean mEnable;
    private QTQuestionEntity mQuestionEntity;
    private QTQuestionView.IQTExcellentShowListener mOnLongClickListener;

    public void setQTOnLongClickListener(QTQuestionView.IQTExcellentShowListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public TextAnswerAdapterOld(Context context, QTQuestionEntity entity,QTQuestionView.IQTNameClickListener listener, List<QTSortedResult> data) {
        this(context, entity, listener, data, false);
    }

    public TextAnswerAdapterOld(Context context, QTQuestionEntity entity,QTQuestionView.IQTNameClickListener listener, List<QTSortedResult> data, boolean enable) {
        this.context = context;
        mListener = listener;
        mEnable = enable;
        mQuestionEntity = entity;
        mResults.clear();
        mResults.addAll(data);
    }

    /**
     * Replaces all rows and refreshes the whole list.
     */
    public void setData(List<QTSortedResult> data) {
        mResults.clear();
        mResults.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qt_item_single_question_correct_text_old, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final QTSortedResult result = mResults.get(position);

        //获取校对状态图片
        if (result.getProofreadResult() == 1) {//全对
            if (result.isShowProofreadRed())
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_right_red);
            else
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_right_black);
        } else if (result.getProofreadResult() == 3) {//一半
            if (result.isShowProofreadRed())
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
            else
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_half_right_black);
        } else {
            if (result.isShowProofreadRed())
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
            else
                holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_wrong_black);
        }

        // A helped row always shows the violet wrong icon, overriding the verdict icon chosen
        // above.
        if (result.isHelped()) {
            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_wrong_violet);
        }

        // The verdict is kept on the icon view. The click handler reads it back as a Byte and
        // updates it, so each tap continues the cycle from the last value.
        holder.proofImg.setTag(result.getProofreadResult());

        //获取该答案的回答人
        final List<QTSortedResult.StuInfo> infoList = result.getStuInfoList();

        QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
        for (QTSortedResult.StuInfo info : infoList) {
            if (info.isAttention()) {
                // Students marked for attention get a gold star in front of their name.
                builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
            }
            // Every name is clickable, which reports that student's name and id to the name
            // listener, and a full-width comma follows it.
            builder.append(info.getStuName() + "，", new CustomClickableSpan(info.getStuName(), info.getStuId(), mListener));
        }
        // Drops the final character, the comma after the last name.
        builder.delete(builder.length() - 1, builder.length());
        holder.stuListTv.setText(builder);
        // LinkMovementMethod is needed for the clickable name spans to receive taps.
        holder.stuListTv.setMovementMethod(LinkMovementMethod.getInstance());

        holder.personNumTv.setText(String.valueOf(infoList.size()) + "人");

        // Without a reply there is nothing to judge, so the icon is disabled and the placeholder
        // text is shown.
        if(TextUtils.isEmpty(result.getStuReply())){
            holder.proofImg.setEnabled(false);
            holder.answerTv.setText("无回答");
            holder.answerTv.setTextColor(context.getResources().getColor(R.color.qt_color_333333));
        }else{
            // The icon is tappable only when the row was not helped and the adapter was built with
            // enable set to true.
            holder.proofImg.setEnabled(result.isHelped() || !mEnable ? false : true);
            if(mQuestionEntity.getQuestionContent().getQuestionSystemType()== 10){
                // Sectioned questions (type 10) hand the raw reply to the rich-text view. Other
                // types parse the reply as HTML, show only its plain text, and color it blue.
                holder.answerTv.text(result.getStuReply());
            }else{
                holder.answerTv.setText(Html.fromHtml(result.getStuReply()).toString());
                holder.answerTv.setTextColor(context.getResources().getColor(R.color.qt_color_3f80ea));
            }
        }


        holder.answerTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    StringBuilder builderI = new StringBuilder();
                    StringBuilder builderN = new StringBuilder();
                    for (QTSortedResult.StuInfo info : infoList) {
                        // Both strings keep a trailing comma. For example, students with indexes 3
                        // and 7 give "3,7,".
                        builderI.append(info.getIndex());
                        builderI.append(",");
                        builderN.append(info.getStuName());
                        builderN.append(",");
                    }
                    mOnLongClickListener.excellentShow(builderI.toString(), builderN.toString(), result.getStuReply());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        holder.proofImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte proofreadResult = (Byte) v.getTag();
                if (mQuestionEntity != null) {
                    int questionSystemType = mQuestionEntity.getQuestionContent().getQuestionSystemType();
                    // Subjective questions (type 3) toggle between 2 (wrong) and 1 (right). A
                    // value of 3 is left as it is.
                    if (questionSystemType == 3) {
                        //错 -> 对 -> 错 循环切换
                        if (proofreadResult == 2) {
                            proofreadResult = 1;
                            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                        } else if (proofreadResult == 1) {
                            proofreadResult = 2;
                            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                        }
                    } else if (questionSystemType == 5) {
                        //错 -> 对 -> 半对 -> 错 循环切换
                        if (proofreadResult == 2) {
                            proofreadResult = 1;
                            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                        } else if (proofreadResult == 1) {
                            proofreadResult = 3;
                            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                        } else if (proofreadResult == 3) {
                            proofreadResult = 2;
                            holder.proofImg.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                        }
                    }

                    // Each student's index selects their entry in the answer data list. The
                    // question's selected index then picks which result in that entry gets the new
                    // verdict and the red flag.
                    for (int i = 0; i < infoList.size(); i++) {
                        QTResultEntity entity = mQuestionEntity.getStuAnswerDataList().get(infoList.get(i).getIndex()).getStuResultDataSparse().get(mQuestionEntity.getSelectedIndex());
                        entity.setProofreadResult(proofreadResult);
                        entity.setShowProofreadRed(true);
                    }
                    // The row is marked red as well, so the next bind draws the red icon for this
                    // verdict.
                    result.setShowProofreadRed(true);
                    result.setProofreadResult(proofreadResult);
                    v.setTag(proofreadResult);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView stuListTv;
        TextView personNumTv;
        XHRichText answerTv;
        ImageView proofImg;
        LinearLayout detailedRecordLl;

        ViewHolder(View itemView) {
            super(itemView);
            detailedRecordLl = (LinearLayout) itemView.findViewById(R.id.detailed_record_ll);
            stuListTv = (TextView) itemView.findViewById(R.id.qt_tv_stu_list);
            personNumTv = (TextView) itemView.findViewById(R.id.person_num_tv);
            answerTv = (XHRichText) itemView.findViewById(R.id.qt_tv_answer);
            proofImg = (ImageView) itemView.findViewById(R.id.qt_proofed_img);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
