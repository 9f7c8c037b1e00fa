/*
 * Builds the class-wide revision summary for one question. The choice depends on the question
 * system type: type 9 hands the container to the listening setup, type 7 adds nothing, and any
 * other type inflates a group showing wrong, unrevised and unchecked-revision head counts from the
 * question's revise statistics. Tapping the unrevised count lists those students' names in place.
 * Tapping the unchecked count passes control to the scene's click listener.
 */
package com.xh.questiontype.old;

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
import com.xh.questiontype.scene.QTBaseScene;

/**
 * @description 多来源订正题目场景类
 */
public class QTCorrectReviseAllSceneOld extends QTBaseScene {
    private LinearLayout mViewGroupLl;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        mViewGroupLl = mRootView.findViewById(R.id.qt_base_scene_ll);
        // Types 9 and 7 are handled before the summary is built; every other type falls through to
        // addReviseAllView.
        if (mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType() == 9) {
            listeningOperation(mViewGroupLl);
        } else if (mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType() != 7) {
            addReviseAllView();
        }
    }

    @Override
    protected void initOperation() {}

    private void addReviseAllView() {
        // Because a parent is passed, the layout is attached to mViewGroupLl and the returned view
        // is that container, so the lookups below search the whole container.
        final View view = View.inflate(mContext, R.layout.qt_item_correct_revise_all_group, mViewGroupLl);
        final TextView wrongNumTv = view.findViewById(R.id.qt_wrong_num_tv);
        final TextView noReviseNumTv = view.findViewById(R.id.qt_no_revise_num_tv);
        final TextView noCorrectReviseNumTv = view.findViewById(R.id.qt_no_correct_revise_num_tv);
        final TextView noReviseStuNamesTv = view.findViewById(R.id.qt_no_revise_stu_name_tv);
        final ImageView arrowImg = view.findViewById(R.id.qt_option_arrow_iv);
        // The arrow and the name list start hidden and are only revealed by a tap on the unrevised
        // count.
        arrowImg.setVisibility(View.GONE);
        noReviseStuNamesTv.setVisibility(View.GONE);

        wrongNumTv.setText("错" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData().getWrongAnswerCount()
                + "人");
        noReviseNumTv.setText("未订" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData()
                .getNoReviseCount() + "人");
        noCorrectReviseNumTv.setText("未批订" + mQTQuestion.getQTQuestionEntity().getReviseStatisticsData()
                .getNoCorrectReviseCount() + "人");

        // 未订正
        noReviseNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder is made on every tap, so the list is rebuilt from the current data
                // rather than appended to an earlier one.
                QTSpannableStringBuilder builder = new QTSpannableStringBuilder();
                // Students without a revision are listed. Attention students get a gold star before
                // their name; each name is followed by a full-width comma.
                for (QTStuAnswerEntity entity : mQTQuestion.getQTQuestionEntity().getStuAnswerDataList()) {
                    // A student counts as revised only when revise data exists and its student
                    // revision string is non-empty; null revise data counts as unrevised.
                    if (entity.getReviseData() != null && !TextUtils.isEmpty(entity.getReviseData().getStuReviseData())) {
                        continue;
                    }
                    if (entity.isAttention()) {
                        builder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
                    }
                    builder.append(entity.getStuName() + "，");
                }
                // Removes the trailing full-width comma. For example, unrevised A (attention) and
                // C, with revised B between them, give "☆ A，C，", which is trimmed to "☆ A，C". The
                // empty check keeps delete from starting at index -1.
                if (builder.length() > 0) {
                    builder.delete(builder.length() - 1, builder.length());
                }
                noReviseStuNamesTv.setText(builder);
                noReviseStuNamesTv.setVisibility(View.VISIBLE);
                // The name view is shown even when it is empty, but the arrow appears only when at
                // least one name was listed.
                if (builder.length() > 0) {
                    arrowImg.setVisibility(View.VISIBLE);
                }
            }
        });

        // 未批订正
        noCorrectReviseNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQTonClickListener != null) {
                    // The scene does nothing itself here: both arguments are passed as -1, and the
                    // listener, if one is set, decides the action.
                    mQTonClickListener.onClick(-1, -1);
                }
            }
        });
    }
}
