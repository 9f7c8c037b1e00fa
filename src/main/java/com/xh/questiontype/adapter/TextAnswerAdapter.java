/*
 * Shows one row per distinct typed answer, with the reply text, how many students gave it, their
 * tappable names and a mark icon. Clicking the icon cycles the group's mark and writes it to each
 * listed student's result at the entity's selected index, to each StuInfo and to the group row,
 * then calls the keyboard proofread callback. Reply text is drawn as LaTeX, as judgement marks or
 * as Html with tags dropped, depending on the selected answer and the question type.
 */
package com.xh.questiontype.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.other.CustomClickableSpan;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单题批改(场景11)的键入作答列表: 相同的作答为一条, 列出作答的学生; 点击批改图标, 批改结果写给这些学生。
 */
public class TextAnswerAdapter extends RecyclerView.Adapter<TextAnswerAdapter.ViewHolder> {

    /**
     * 老师批改了一条作答
     */
    public interface ITextOnProofreadClick {
        void onKeyboardProofreadClick();
    }

    /**
     * Used only to inflate rows.
     */
    private Context mContext;
    /**
     * Supplies the text size for LaTeX replies.
     */
    private QTQuestion mQuestion;
    /**
     * Read once in the constructor; supplies the question type, the selected answer index and the
     * student list that clicks write into.
     */
    private QTQuestionEntity mQuestionEntity;
    private QTQuestionView.IQTNameClickListener mNameClickListener;
    /**
     * May be null; read only when a mark changes.
     */
    private ITextOnProofreadClick mTextOnProofreadClick;
    /**
     * A copy of the rows, so the caller's list can change without this adapter seeing it.
     */
    private List<QTSortedResult> mResults = new ArrayList<>();

    /**
     * question must not be null, since its entity is fetched here.
     */
    public TextAnswerAdapter(Context context, QTQuestion question, QTQuestionView.IQTNameClickListener nameClickListener) {
        mContext = context;
        mQuestion = question;
        mQuestionEntity = question.getQTQuestionEntity();
        mNameClickListener = nameClickListener;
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
     * No refresh is needed because the click handler reads this field when it fires.
     */
    public void setTextOnProofreadClick(ITextOnProofreadClick textOnProofreadClick) {
        mTextOnProofreadClick = textOnProofreadClick;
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qt_item_single_question_correct_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final QTSortedResult result = mResults.get(position);
        final List<QTSortedResult.StuInfo> stuInfoList = result.getStuInfoList();

        holder.mStuListTv.setText(getStudentNames(stuInfoList));
        // Without LinkMovementMethod the names would not take taps.
        holder.mStuListTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mPersonNumTv.setText(stuInfoList.size() + "人");

        // The icon is drawn before the empty check, so a group with no reply still shows its mark.
        showProofreadResult(holder.mProofreadIv, result);
        String stuReply = result.getStuReply();
        if (TextUtils.isEmpty(stuReply)) {
            holder.mReplyTv.setText("无回答");
            // Disabled, the icon ignores taps, so an empty reply cannot be marked.
            holder.mProofreadIv.setEnabled(false);
            return;
        }
        holder.mReplyTv.setText(getReplyText(stuReply));
        // A help request keeps its violet mark.
        holder.mProofreadIv.setEnabled(!result.isHelped());
        holder.mProofreadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on a type 5 question taps go 0, 1, 3, 2, 1; on other types they go
                // 0, 1, 2, 1.
                byte proofreadResult = result.getProofreadResult();
                // Type 5 goes wrong (or not yet marked) -> right -> half right -> wrong; the others
                // toggle right and wrong.
                if (proofreadResult == 1) {
                    proofreadResult = mQuestionEntity.getQuestionContent().getQuestionSystemType() == 5 ? (byte) 3 : (byte) 2;
                } else if (proofreadResult == 3) {
                    proofreadResult = 2;
                } else {
                    proofreadResult = 1;
                }
                // Every student who gave this answer gets the mark at the answer shown.
                for (QTSortedResult.StuInfo stuInfo : stuInfoList) {
                    // getIndex points into the entity's student list and the result is the one at
                    // the selected answer index; a missing result is skipped while the StuInfo
                    // still gets the mark.
                    QTResultEntity resultEntity = mQuestionEntity.getStuAnswerDataList().get(stuInfo.getIndex())
                            .getStuResultDataSparse().get(mQuestionEntity.getSelectedIndex());
                    if (resultEntity != null) {
                        resultEntity.setProofreadResult(proofreadResult);
                        resultEntity.setShowProofreadRed(true);
                    }
                    stuInfo.setProofreadResult(proofreadResult);
                }
                // The group row takes the mark and the red flag too, so the icon is redrawn in red
                // at once.
                result.setProofreadResult(proofreadResult);
                result.setShowProofreadRed(true);
                showProofreadResult(holder.mProofreadIv, result);
                if (mTextOnProofreadClick != null) {
                    mTextOnProofreadClick.onKeyboardProofreadClick();
                }
            }
        });
    }

    /**
     * 作答的学生: 关注的学生前加星, 姓名可点击
     */
    private CharSequence getStudentNames(List<QTSortedResult.StuInfo> stuInfoList) {
        QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
        for (QTSortedResult.StuInfo stuInfo : stuInfoList) {
            // Names are joined with a full-width comma and followed students get a gold star
            // first, e.g. "A，☆ B".
            if (builder.length() > 0) {
                builder.append("，");
            }
            if (stuInfo.isAttention()) {
                builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
            }
            // Each name is its own span with that student's name, id and the listener held at bind
            // time.
            builder.append(stuInfo.getStuName(), new CustomClickableSpan(stuInfo.getStuName(), stuInfo.getStuId(), mNameClickListener));
        }
        return builder;
    }

    /**
     * 学生作答: LaTeX 答案画成公式, 判断题为 "√" / "×", 其余去掉 Html 标签
     */
    private CharSequence getReplyText(String stuReply) {
        List<QTQuestionAnswer> answerFileList = mQuestionEntity.getQuestionContent().getAnswerFileList();
        int selectedIndex = mQuestionEntity.getSelectedIndex();
        // A selected index outside the answer list gives no answer, and the reply falls through to
        // the type checks.
        QTQuestionAnswer answer = selectedIndex >= 0 && selectedIndex < answerFileList.size() ? answerFileList.get(selectedIndex) : null;
        // Answer content type 7 draws the reply as a formula at the question's text size.
        if (answer != null && answer.getAnswerContentType() == 7) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            QTLatexUtils.appendLatexStuReplySpan(builder, stuReply, mQuestion.getTextSize());
            return builder;
        }
        // Question type 2 converts the reply with replaceJudgeAnswer.
        if (mQuestionEntity.getQuestionContent().getQuestionSystemType() == 2) {
            return QTStringUtils.replaceJudgeAnswer(stuReply);
        }
        // fromHtml followed by toString keeps the text and drops all markup and styling.
        return Html.fromHtml(stuReply).toString();
    }

    /**
     * 批改结果: 1 对, 3 半对, 2 错 (红色为已批改), 0 未批改; 求助为紫色的错
     */
    private static void showProofreadResult(ImageView proofreadIv, QTSortedResult result) {
        boolean red = result.isShowProofreadRed();
        // Checked before the mark, so a help request shows violet whatever the mark is.
        if (result.isHelped()) {
            proofreadIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_violet);
            return;
        }
        switch (result.getProofreadResult()) {
            case 1:
                proofreadIv.setImageResource(red ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_black);
                break;
            case 2:
                proofreadIv.setImageResource(red ? R.mipmap.qt_ic_proofread_wrong_red : R.mipmap.qt_ic_proofread_wrong_black);
                break;
            case 3:
                proofreadIv.setImageResource(red ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_black);
                break;
            // Any other value, including 0, shows the not-yet-marked icon.
            default:
                proofreadIv.setImageResource(R.mipmap.qt_ic_proofread_un_do);
                break;
        }
    }

    /**
     * Views of one answer group row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mReplyTv;
        TextView mPersonNumTv;
        ImageView mProofreadIv;
        TextView mStuListTv;

        ViewHolder(View itemView) {
            super(itemView);
            mReplyTv = itemView.findViewById(R.id.qt_reply_tv);
            mPersonNumTv = itemView.findViewById(R.id.person_num_tv);
            mProofreadIv = itemView.findViewById(R.id.qt_proofed_img);
            mStuListTv = itemView.findViewById(R.id.qt_tv_stu_list);
        }
    }
}
