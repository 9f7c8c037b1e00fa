/*
 * Renders text answer-result rows (TextAnswerResultInfo) inside the revise list. It claims only
 * rows of that class and inflates the old keyboard-reply layout. On bind it shows a 1-based
 * number, a proofread icon chosen by QTProofreadFactor from the row's result entity, and the
 * student's reply as text. Payloads are not used, so every bind redraws the whole row.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.holder.BaseAdapterDelegate;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.TextAnswerResultInfo;
import com.xh.questiontype.utils.QTStringUtils;

import java.util.List;

public class TextAdapterDelegateOld extends BaseAdapterDelegate {

    public TextAdapterDelegateOld(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof TextAnswerResultInfo;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.qt_item_proofread_reply_keyboard_old, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TextViewHolder textHolder = (TextViewHolder) holder;
        TextAnswerResultInfo answerInfo = (TextAnswerResultInfo) items.get(position);
        QTResultEntity resultEntity = answerInfo.getResultEntity();
        // Holders are reused across rows, so the number label's selected state is cleared on every
        // bind.
        textHolder.indexTv.setSelected(false);
        // The stored index is 0-based. Index 0 is shown as 1.
        textHolder.indexTv.setText(String.valueOf(answerInfo.getIndex() + 1));
        QTProofreadFactor.initShowProofreadResult(textHolder.proofreadIv, resultEntity);
        // Judge questions (type 2) show the reply through replaceJudgeAnswer. Every other type
        // parses the reply as HTML and keeps only its plain text, so markup such as tags and links
        // is dropped.
        if (answerInfo.getQuestionSystemType() == 2) {
            textHolder.replyTv.setText(QTStringUtils.replaceJudgeAnswer(resultEntity.getStuReply()));
        } else {
            textHolder.replyTv.setText(Html.fromHtml(resultEntity.getStuReply()).toString());
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView indexTv;
        public TextView replyTv;
        public ImageView proofreadIv;

        public TextViewHolder(View view) {
            super(view);
            proofreadIv = (ImageView) view.findViewById(R.id.qt_proofread_iv);
            indexTv = (TextView) view.findViewById(R.id.qt_num_rb);
            replyTv = (TextView) view.findViewById(R.id.qt_reply_tv);
        }
    }
}
