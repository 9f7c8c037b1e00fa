/*
 * Binds student header rows for QTStuAnswerEntity items: the student's name plus a toggle label. A
 * row counts as expanded when the item right after it is an AnswerResultInfo, and then shows "收起"
 * with the badge hidden. Otherwise it shows "错回答" with the badge visible, in a lighter colour when
 * the student's answers are all right. clickView, the label's parent, is exposed on the holder as
 * the tap target.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.model.AnswerResultInfo;
import com.xh.questiontype.model.DisplayableItem;

import java.util.List;

/**
 * <p>
 * StuInfoAdapterDelegate,学生列表
 */
public class StuInfoAdapterDelegate extends BaseAdapterDelegate {

    /**
     * Instantiates a new StuInfo adapter delegate.
     *
     * @param context the context
     */
    public StuInfoAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof QTStuAnswerEntity;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new StuInfoViewHolder(inflater.inflate(R.layout.qt_item_resive_stuinfo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        StuInfoViewHolder vh = (StuInfoViewHolder) holder;
        QTStuAnswerEntity sai = (QTStuAnswerEntity) items.get(position);

        vh.nameTv.setText(sai.getStuName());
        // The bounds check keeps the last row from reading past the list: with 3 items, position 2
        // skips the lookup and is treated as collapsed.
        if (position + 1 < items.size() && items.get(position + 1) instanceof AnswerResultInfo) {
            // 当前答案的下一个是答案数据的详细信息， 则显示收起
            vh.badgeTv.setVisibility(View.GONE);
            vh.showAnswerTv.setText("收起");
        } else {
            // A student whose answers are all right gets the lighter 999999 text, and others get
            // the darker 333333.
            if (sai.isAllRight()) {
                vh.showAnswerTv.setTextColor(vh.showAnswerTv.getContext().getResources().getColor(R.color.qt_color_999999));
            } else {
                vh.showAnswerTv.setTextColor(vh.showAnswerTv.getContext().getResources().getColor(R.color.qt_color_333333));
            }
            // The badge is shown only on collapsed rows.
            vh.badgeTv.setVisibility(View.VISIBLE);
            vh.showAnswerTv.setText("错回答");
        }
    }

    public static class StuInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView showAnswerTv;
        public ViewGroup clickView;
        public TextView nameTv;
        public View badgeTv;

        public StuInfoViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.qt_item_student_name_tv);
            showAnswerTv = (TextView) itemView.findViewById(R.id.qt_item_show_answer_tv);
            // clickView is taken as the label's parent view rather than looked up by id, so it
            // covers whatever layout wraps the label.
            clickView = (ViewGroup) showAnswerTv.getParent();
            badgeTv = itemView.findViewById(R.id.qt_badge);
        }
    }
}
