/*
 * Builds the per-answer statistics rows shown under a question. Students are grouped by their
 * reply for one sub-question index, and each group becomes a row with a count label and a list of
 * clickable names. The public builders clear the target container, fetch the grouped map and look
 * up the correct answer at the same index. They then hand each group to addCorrectInfoView, which
 * skips empty groups. Name taps go to the supplied listener.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.other.CustomBackgroundSpan;
import com.xh.questiontype.other.CustomClickableSpan;
import com.xh.questiontype.other.QTSpannableStringBuilder;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.xhcore.common.util.XHDensityUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 公共功能模块抽取
 */
public class QTBaseFactor {
    /**
     * 公共部分判断题选项正确率
     */
    public static void judgeOperation(final LinearLayout correctInfoLL, QTQuestionEntity data,
                                      QTQuestionView.IQTNameClickListener nameClickListener, int index) {
        // The same index selects both this statistics entry and, further down, the answer at that
        // position in the answer list.
        QTStatisticsEntity statisticsEntity = data.getStatisticsDataSparse().get(index);
        // With no statistics or no answers yet, it returns before clearing, so rows from an
        // earlier call stay in place.
        if (statisticsEntity == null || statisticsEntity.getTotalAnswerCount() <= 0) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        correctInfoLL.removeAllViews();
        //分割线
        View division = new View(correctInfoLL.getContext());
        // A full-width divider, 1dp tall, sits above the rows.
        LinearLayout.LayoutParams divisionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XHDensityUtil.dp2px(1));
        division.setLayoutParams(divisionParams);
        division.setBackgroundColor(correctInfoLL.getContext().getResources().getColor(R.color.qt_color_e0e0e0));
        correctInfoLL.addView(division);
        // Keys are reply values: the correct answer's value keys the correct group, and the empty
        // string keys students who left it blank.
        LinkedHashMap<String, List<QTSortedResult.StuInfo>> sortedResultMap = QTQuestionUtils.getSortedResultMap(data, index);
        QTQuestionContent content = data.getQuestionContent();
        List<QTQuestionAnswer> answerFileList = content.getAnswerFileList();
        QTQuestionAnswer questionAnswer = answerFileList.get(index);
        String answerContent = questionAnswer.getAnswerContent();
        //正确的信息
        List<QTSortedResult.StuInfo> trueResult = sortedResultMap.get(answerContent);
        // The correct row comes first. Its label falls back to 0 when no one matched, and in that
        // case addCorrectInfoView adds nothing.
        addCorrectInfoView(correctInfoLL, "对 " + (trueResult == null ? 0 : sortedResultMap.get(answerContent).size()) + " 人", sortedResultMap.get(answerContent), nameClickListener);
        // The blank row is built only when someone left the answer empty. Its label is a grey
        // rounded 空 badge followed by the count.
        if (sortedResultMap.get("") != null) {
            QTSpannableStringBuilder correctStringBuilder = new QTSpannableStringBuilder();
            correctStringBuilder.append("空", new CustomBackgroundSpan(correctInfoLL.getContext().getResources().getColor(R.color.qt_color_d8d8d8), XHDensityUtil.dp2px(4))).append("   ").append(String.valueOf(sortedResultMap.get("").size())).append(" 人");
            addCorrectInfoView(correctInfoLL, correctStringBuilder, sortedResultMap.get(""), nameClickListener);
        }
        // The wrong group is the opposite flag: an answer of F makes T the wrong key, and any
        // other answer, such as T, makes F the wrong key.
        String trueFlag;
        if (answerContent.equals("F")) {
            trueFlag = "T";
        } else {
            trueFlag = "F";
        }
        addCorrectInfoView(correctInfoLL, "错 " + (sortedResultMap.get(trueFlag) != null ? sortedResultMap.get(trueFlag).size() : 0) + " 人"
                , sortedResultMap.get(trueFlag), nameClickListener);
    }

    /**
     * Adds one row to root for a group of students. A null or empty list adds nothing, which also
     * guarantees the trailing-separator trim below has text to remove.
     */
    private static void addCorrectInfoView(ViewGroup root, CharSequence countTip, List<QTSortedResult.StuInfo> list, QTQuestionView.IQTNameClickListener nameClickListener) {
        if (list == null || list.size() == 0) {
            return;
        }
        View correctInfoView = View.inflate(root.getContext(), R.layout.qt_item_correct_all_info, null);
        TextView correctNumTV = correctInfoView.findViewById(R.id.qt_student_num_tv);
        TextView correctNamesTV = correctInfoView.findViewById(R.id.qt_student_names_tv);

        QTSpannableStringBuilder correctStringBuilder = new QTSpannableStringBuilder();
        for (QTSortedResult.StuInfo stuInfo : list) {
            // Students flagged for attention get a gold star before their name.
            if (stuInfo.isAttention()) {
                correctStringBuilder.append("☆ ", new ForegroundColorSpan(Color.parseColor("#FFD700")));
            }
            // Each name carries its own clickable span with the student's name and id, so a tap
            // reports that student to the listener.
            correctStringBuilder.append(stuInfo.getStuName() + ", ", new CustomClickableSpan(stuInfo.getStuName(), stuInfo.getStuId(), nameClickListener));
        }
        // Drops the trailing comma and space; for students A and B the text goes from "A, B, " to
        // "A, B".
        correctStringBuilder.delete(correctStringBuilder.length() - 2, correctStringBuilder.length());

        correctNumTV.setText(countTip);
        correctNamesTV.setText(correctStringBuilder);
        // LinkMovementMethod is what lets the clickable name spans receive taps.
        correctNamesTV.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(correctInfoView);
    }

    /**
     * 创建并填充正确人数信息布局
     *
     * @param context 上下文
     * @param numStr  横屏左边说明
     * @param names   横屏右边的名字
     * @return 父ViewContainer
     */
    public static View createCorrectInfoView(Context context, CharSequence numStr, CharSequence names) {
        // Uses the same row layout as addCorrectInfoView, but the caller supplies finished text
        // and must attach the returned view itself.
        View correctInfoView = View.inflate(context, R.layout.qt_item_correct_all_info, null);
        TextView correctNumTV = correctInfoView.findViewById(R.id.qt_student_num_tv);
        TextView correctNamesTV = correctInfoView.findViewById(R.id.qt_student_names_tv);
        correctNumTV.setText(numStr);
        correctNamesTV.setText(names);
        correctNamesTV.setMovementMethod(LinkMovementMethod.getInstance());
        return correctInfoView;
    }

    /**
     * 判断和填空，参数不同，修改逻辑部分不同
     */
    public static void addJudgeWriteLayout(final ViewGroup correctInfoLL, QTQuestionEntity data, int index, boolean isJudge, QTQuestionView.IQTNameClickListener nameClickListener) {
        // This is the same guard as in judgeOperation. The null-container check comes after it, so
        // a null container still triggers the statistics lookup.
        QTStatisticsEntity statisticsEntity = data.getStatisticsDataSparse().get(index);
        if (statisticsEntity == null || statisticsEntity.getTotalAnswerCount() <= 0) {
            return;
        }
        if (correctInfoLL == null) {
            return;
        }
        correctInfoLL.removeAllViews();
        LinkedHashMap<String, List<QTSortedResult.StuInfo>> sortedResultMap = QTQuestionUtils.getSortedResultMap(data, index);
        QTQuestionContent content = data.getQuestionContent();
        List<QTQuestionAnswer> answerFileList = content.getAnswerFileList();
        QTQuestionAnswer questionAnswer = answerFileList.get(index);
        String answerContent = questionAnswer.getAnswerContent();
        // When isJudge is true, only the correct row is shown; when false, the blank and wrong
        // rows are shown and the correct one is left out.
        if (isJudge) {
            //正确的信息
            addCorrectInfoView(correctInfoLL, "对 " + (sortedResultMap.get(answerContent) != null ?
                    sortedResultMap.get(answerContent).size() : 0) + " 人", sortedResultMap.get(answerContent), nameClickListener);
        } else {
            QTSpannableStringBuilder correctStringBuilder = new QTSpannableStringBuilder();
            // Here the blank label is always built, using 0 when the group is missing, but the row
            // is still skipped because its list is null.
            int blankCount = sortedResultMap.get("") == null ? 0 : sortedResultMap.get("").size();
            correctStringBuilder.append("空", new CustomBackgroundSpan(correctInfoLL.getContext().getResources().getColor(R.color.qt_color_d8d8d8), XHDensityUtil.dp2px(4))).append("   ").append(String.valueOf(blankCount)).append(" 人");
            addCorrectInfoView(correctInfoLL, correctStringBuilder, sortedResultMap.get(""), nameClickListener);
            // Same opposite-flag rule as judgeOperation: F makes T the wrong key, anything else
            // makes F the wrong key.
            String trueFlag;
            if (answerContent.equals("F")) {
                trueFlag = "T";
            } else {
                trueFlag = "F";
            }
            addCorrectInfoView(correctInfoLL, "错 " + (sortedResultMap.get(trueFlag) != null ? sortedResultMap.get(trueFlag).size() : 0) + " 人"
                    , sortedResultMap.get(trueFlag), nameClickListener);
        }
    }
}
