/*
 * Binds one typed answer blank of a question for TextAnswerResultInfo items. It shows the blank's
 * one-based number, a proofread icon and the student's reply. The reply is rendered in one of
 * three ways depending on the answer's content type and the question's system type. Each bind
 * starts by clearing the views, so a reused holder shows nothing stale when the data runs out.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.TextAnswerResultInfo;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;

/**
 * Each row stands for the answer at the item's getIndex within its answer list.
 */
public class TextAdapterDelegate extends BaseAdapterDelegate {

    public TextAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof TextAnswerResultInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new TextViewHolder(inflater.inflate(R.layout.qt_item_proofread_reply_keyboard, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TextViewHolder vh = (TextViewHolder) holder;
        TextAnswerResultInfo vri = (TextAnswerResultInfo) items.get(position);

        QTResultEntity resultEntity = vri.getResultEntity();

        List<QTQuestionAnswer> answerList = vri.getAnswerList();
        // The views are cleared and the icon hidden before either early return below, so a
        // recycled row never keeps another row's number, reply or icon.
        vh.indexTv.setText("");
        vh.replyTv.setText("");
        vh.proofreadIv.setVisibility(View.INVISIBLE);
        // With no answers, the method returns with the views cleared.
        if (QTUtils.isListEmpty(answerList)) {
            return;
        }

        // getIndex is zero-based and must fall within the answer list; a null entry at that index
        // leaves the row cleared.
        QTQuestionAnswer answer = answerList.get(vri.getIndex());
        if (answer == null) {
            return;
        }
        vh.indexTv.setSelected(false);
        // The number shown is one-based, so index 0 shows "1".
        vh.indexTv.setText(String.valueOf(vri.getIndex() + 1));

        // 批改结果
        vh.proofreadIv.setVisibility(View.VISIBLE);
        // The icon is made visible again only once a valid answer exists, and its image comes from
        // the entity's proofread result.
        QTProofreadFactor.initShowProofreadResult(vh.proofreadIv, resultEntity);
        // Content type 7 renders the reply as LaTeX spans at the item's text size; every other
        // type sets the reply as text.
        if (answer.getAnswerContentType() == 7) {
            // 学生答案显示LATEX
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            QTLatexUtils.appendLatexStuReplySpan(ssb, resultEntity.getStuReply(), vri.getTextSize());
            vh.replyTv.setText(ssb);
        } else {
            // Question system type 2 passes the reply through replaceJudgeAnswer before display;
            // other types show it unchanged.
            if (vri.getQuestionSystemType() == 2) {
                //填空题-判断题 打字输入框：展示 “√”和“×”
                String stuReply = QTStringUtils.replaceJudgeAnswer(resultEntity.getStuReply());
                vh.replyTv.setText(stuReply);
            } else {
                vh.replyTv.setText(resultEntity.getStuReply());
            }
        }
    }

    /**
     * Caches the icon, the number label and the reply text view looked up once from the inflated
     * layout.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        public ImageView proofreadIv;
        public TextView indexTv;
        public TextView replyTv;

        public TextViewHolder(View itemView) {
            super(itemView);
            proofreadIv = (ImageView) itemView.findViewById(R.id.qt_proofread_iv);
            indexTv = (TextView) itemView.findViewById(R.id.qt_num_rb);
            replyTv = (TextView) itemView.findViewById(R.id.qt_reply_tv);
        }
    }
}
