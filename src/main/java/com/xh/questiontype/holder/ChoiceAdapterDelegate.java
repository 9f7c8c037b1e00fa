/*
 * Renders the result row for a choice answer inside a RecyclerView list of DisplayableItem
 * entries. isForViewType claims items that are ChoiceAnswerResultInfo, and onCreateViewHolder
 * inflates the row and caches its icon and button container. onBindViewHolder then picks a
 * proofread icon from the result code and rebuilds one disabled radio button per character of the
 * student's reply. Holders are reused across rows, so each bind clears the container before it
 * adds buttons.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.model.ChoiceAnswerResultInfo;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.xhcore.common.util.XHDensityUtil;

import java.util.List;

/**
 * <p>
 * 功能: 选择类
 */
public class ChoiceAdapterDelegate extends BaseAdapterDelegate {

    public ChoiceAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof ChoiceAnswerResultInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new ChoiceViewHolder(inflater.inflate(R.layout.qt_item_revise_choice, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Both casts are safe only because this delegate is picked for an item after isForViewType
        // has matched it as ChoiceAnswerResultInfo.
        ChoiceViewHolder vh = (ChoiceViewHolder) holder;
        ChoiceAnswerResultInfo resultInfo = (ChoiceAnswerResultInfo) items.get(position);
        QTResultEntity resultEntity = resultInfo.getResultEntity();
        // 1: 正确, 2: 错误, 3: 半对
        switch (resultEntity.getProofreadResult()) {
            case 1:
                vh.proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                break;

            case 2:
                // A wrong answer on a question where the student asked for help gets the violet
                // icon; every other wrong answer gets the red one.
                if (resultEntity.isSeekHelp()) {
                    //求助题目
                    vh.proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                } else {
                    vh.proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                }
                break;

            case 3:
                vh.proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                break;

            // Any code other than 1, 2 or 3, for example 0, falls back to the gray right icon.
            default:
                vh.proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                break;
        }

        // The reply goes through replaceNull before its length is read, and each character becomes
        // one button, so a reply of "AC" gives two buttons labelled A and C.
        String stuReply = QTStringUtils.replaceNull(resultEntity.getStuReply());
        // One LayoutParams instance is shared by every button added below: 5dp above and below,
        // and 10dp on the right to separate neighbouring buttons.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, XHDensityUtil.dp2px(5), XHDensityUtil.dp2px(10), XHDensityUtil.dp2px(5));
        //先移除
        vh.resultLl.removeAllViews();
        // An empty reply leaves the container empty after the removal above.
        for (int i = 0; i < stuReply.length(); i++) {
            char charAt = stuReply.charAt(i);
            // The button is inflated with a null parent, so it is not attached yet; addView
            // attaches it with the shared margins.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.qt_item_result_choice_btn, null);
            radioButton.setText(String.valueOf(charAt));
            // The button is disabled so the reply is shown read-only and cannot be toggled.
            radioButton.setEnabled(false);
            vh.resultLl.addView(radioButton, lp);
        }

    }

    /**
     * Looks up the icon and the button container once per inflated row, so binding only updates
     * them.
     */
    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public ImageView proofreadIv;
        public LinearLayout resultLl;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            proofreadIv = (ImageView) itemView.findViewById(R.id.qt_proofread_result_iv);
            resultLl = (LinearLayout) itemView.findViewById(R.id.qt__result_choice_ll);
        }
    }
}
