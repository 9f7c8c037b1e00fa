/*
 * Shows one row per group of students who broke the passage the same way, with the rich-text
 * answer, the group size, the tappable names and the group's overall mark. Rows are a private copy
 * that setData replaces; the name listener goes into each name's span at bind time, so the adapter
 * sets no click handlers of its own.
 */
package com.xh.questiontype.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.other.CustomClickableSpan;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.richtext.XHRichText;

import java.util.ArrayList;
import java.util.List;

/**
 * 单题批改(场景11)的断句题(题型10)作答列表: 相同的断句为一条, 展示断句结果与作答的学生。
 */
public class SubSectionAnswerAdapter extends RecyclerView.Adapter<SubSectionAnswerAdapter.ViewHolder> {

    /**
     * Used only to inflate rows.
     */
    private Context mContext;
    /**
     * May be null; it is passed into each name span as is.
     */
    private QTQuestionView.IQTNameClickListener mNameClickListener;
    /**
     * A copy of the rows, so the caller's list can change without this adapter seeing it.
     */
    private List<QTSortedResult> mResults = new ArrayList<>();

    /**
     * A null list leaves the adapter empty.
     */
    public SubSectionAnswerAdapter(Context context, QTQuestionView.IQTNameClickListener nameClickListener, List<QTSortedResult> data) {
        mContext = context;
        mNameClickListener = nameClickListener;
        if (data != null) {
            mResults.addAll(data);
        }
    }

    /**
     * A null list clears all rows.
     */
    public void setData(List<QTSortedResult> data) {
        mResults.clear();
        if (data != null) {
            mResults.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The names are built at bind time, so the rows are bound again with the new listener.
     */
    public void setQTNameClickListener(QTQuestionView.IQTNameClickListener nameClickListener) {
        mNameClickListener = nameClickListener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qt_item_single_question_correct_subsection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QTSortedResult result = mResults.get(position);
        List<QTSortedResult.StuInfo> stuInfoList = result.getStuInfoList();
        // The section text is Html with the student's breaks in it.
        holder.mAnswerXtv.text(result.getStuReply());
        // The head count is the size of the name list, so three students give "3人".
        holder.mPersonNumTv.setText(stuInfoList.size() + "人");

        QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
        // Names are joined with a full-width comma and followed students get a gold star first,
        // e.g. "A，☆ B".
        for (QTSortedResult.StuInfo stuInfo : stuInfoList) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            if (stuInfo.isAttention()) {
                builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
            }
            // Each name is its own span carrying that student's name, id and the current listener.
            builder.append(stuInfo.getStuName(), new CustomClickableSpan(stuInfo.getStuName(), stuInfo.getStuId(), mNameClickListener));
        }
        holder.mStuListTv.setText(builder);
        // The name spans take taps only once LinkMovementMethod is set.
        holder.mStuListTv.setMovementMethod(LinkMovementMethod.getInstance());

        // 整体批改结果: 1 对, 3 半对, 其余为错; 求助为紫色
        if (result.isHelped()) {
            holder.mProofreadIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_violet);
        } else if (result.getProofreadResult() == 1) {
            holder.mProofreadIv.setImageResource(R.mipmap.qt_ic_proofread_right_red);
        } else if (result.getProofreadResult() == 3) {
            holder.mProofreadIv.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
        } else {
            // Any mark other than 1 or 3, including an unset one, shows the red wrong icon.
            holder.mProofreadIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
        }
    }

    /**
     * Views of one answer group row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        XHRichText mAnswerXtv;
        TextView mPersonNumTv;
        ImageView mProofreadIv;
        TextView mStuListTv;

        ViewHolder(View itemView) {
            super(itemView);
            mAnswerXtv = itemView.findViewById(R.id.qt_item_stu_answer_xtv);
            mPersonNumTv = itemView.findViewById(R.id.person_num_tv);
            mProofreadIv = itemView.findViewById(R.id.qt_proofed_img);
            mStuListTv = itemView.findViewById(R.id.qt_tv_stu_list);
        }
    }
}
