/*
 * Shows revision statistics for one question: how many students answered wrongly, have not
 * revised, and have revisions not yet checked. Listening questions (type 9) get the listening
 * panel, type 7 gets nothing, and every other type gets the statistics group. Tapping the
 * unrevised count lists those students' names under it. Tapping the unchecked count forwards the
 * tap to mQTonClickListener.
 */
package com.xh.questiontype.scene;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.other.QTSpannableStringBuilder;

public class QTCorrectReviseAllScene extends QTBaseScene {

    private LinearLayout mViewGroupLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mViewGroupLl = (LinearLayout) mRootView.findViewById(R.id.qt_base_scene_ll);

        int type = mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType();
        switch (type) {
            case 9: // 听力题
                listeningOperation(mViewGroupLl);
                break;
            case 7:
                break;
            default:
                addReviseAllView();
                break;
        }
    }

    private void addReviseAllView(){
        // Because a root is passed, View.inflate attaches the group and returns that root, so the
        // lookups below search the whole container.
        final View viewGroup = View.inflate(mContext, R.layout.qt_item_correct_revise_all_group, mViewGroupLl);
        TextView errorNumTv = (TextView) viewGroup.findViewById(R.id.qt_wrong_num_tv);
        TextView undoneNumTv = (TextView) viewGroup.findViewById(R.id.qt_no_revise_num_tv);
        TextView notPassedTv = (TextView) viewGroup.findViewById(R.id.qt_no_correct_revise_num_tv);
        final TextView undoneNamesTv = (TextView) viewGroup.findViewById(R.id.qt_no_revise_stu_name_tv);
        final ImageView arrowImg  =  (ImageView) viewGroup.findViewById(R.id.qt_option_arrow_iv);
        // The name list and arrow stay hidden until the unrevised count is tapped.
        arrowImg.setVisibility(View.GONE);
        undoneNamesTv.setVisibility(View.GONE);
        // Each count comes from the question's revise statistics, so a wrong count of 3 shows as
        // "错3人".
        errorNumTv.setText("错" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData().getWrongAnswerCount() + "人");
        undoneNumTv.setText("未订" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData().getNoReviseCount() + "人");
        notPassedTv.setText("未批订" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData().getNoCorrectReviseCount() + "人");

        undoneNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
                // The students of getStuAnswerDataList without a revision are listed. Students
                // marked for attention get a gold star prefix.
                for (QTStuAnswerEntity entity : mQTQuestion.getQTQuestionEntity().getStuAnswerDataList()) {
                    if (entity.getReviseData() != null && !TextUtils.isEmpty(entity.getReviseData().getStuReviseData())) {
                        continue;
                    }
                    if (entity.isAttention()) {
                        builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
                    }
                    // Each name is followed by a full-width comma, giving for example "A，B，" for
                    // two students.
                    builder.append(entity.getStuName()).append("，");
                }
                // Removes the single trailing comma, turning "A，B，" into "A，B", and does nothing
                // when no student was listed.
                if (builder.length() > 0) {
                    builder.delete(builder.length() - 1, builder.length());
                }
                undoneNamesTv.setText(builder);
                // The text view is shown even when it is empty, but the arrow appears only when at
                // least one name was written.
                undoneNamesTv.setVisibility(View.VISIBLE);
                if (builder.length() > 0) {
                    arrowImg.setVisibility(View.VISIBLE);
                }
            }
        });
        notPassedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQTonClickListener != null) {
                    // Both arguments are -1, so no question or option position is carried, and a
                    // null listener makes the tap do nothing.
                    mQTonClickListener.onClick(-1, -1);
                }
            }
        });
    }

    @Override
    protected void initOperation() {

    }
}
