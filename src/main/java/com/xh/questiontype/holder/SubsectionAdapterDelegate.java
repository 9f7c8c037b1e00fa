/*
 * Binds a segmented-answer row for SubsectionAnswerResultInfo items. QTProofreadFactor sets the
 * proofread icon from the item's QTResultEntity, and the segment content goes into an XHRichText
 * view. The holder caches both views when the row is inflated.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.SubsectionAnswerResultInfo;
import com.xh.richtext.XHRichText;

import java.util.List;

/**
 * <p>
 * SubsectionAdapterDelegate，分段式
 */
public class SubsectionAdapterDelegate extends BaseAdapterDelegate {

    public SubsectionAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof SubsectionAnswerResultInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new SubsectionViewHolder(inflater.inflate(R.layout.qt_item_revise_subsection, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SubsectionViewHolder vh = (SubsectionViewHolder) holder;
        SubsectionAnswerResultInfo item = (SubsectionAnswerResultInfo) items.get(position);

        QTResultEntity resultEntity = item.getResultEntity();
        // 批改结果
        QTProofreadFactor.initShowProofreadResult(vh.proofreadIv, resultEntity);
        // The item's segment content is handed straight to the rich text view through text().
        vh.richText.text(item.getSubsectionContent());
    }

    /**
     * Caches the proofread icon and the rich text view looked up from the inflated layout.
     */
    static class SubsectionViewHolder extends RecyclerView.ViewHolder {
        ImageView proofreadIv;
        XHRichText richText;

        public SubsectionViewHolder(View itemView) {
            super(itemView);
            proofreadIv = (ImageView) itemView.findViewById(R.id.qt_proofread_iv);
            richText = (XHRichText) itemView.findViewById(R.id.qt_item_stu_answer_xtv);
        }
    }
}
