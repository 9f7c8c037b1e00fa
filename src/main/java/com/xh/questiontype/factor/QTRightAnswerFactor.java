/*
 * Fills TextViews with a question's correct answer, formatted as "答案: " followed by the answer, or
 * hides the views when answers are not to be shown. Plain answers are rendered through
 * JsoupBuilderUtils, while LaTeX answers are built as spans by QTLatexUtils.
 * initAddRightAnswerLayout inflates a numbered row and uses the plain path for its answer text.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.utils.JsoupBuilderUtils;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.Locale;

/**
 * <pre>
 *     desc   : 答案工厂类
 * </pre>
 */

public class QTRightAnswerFactor {

    /**
     * 添加正确答案布局，返回序号视图
     */
    public static TextView initAddRightAnswerLayout(@NonNull Context context, ViewGroup container, @NonNull QTQuestionAnswer answer, boolean isRight, boolean isAnswerShow) {
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.qt_item_right_answer_layout, null);
        TextView num = (TextView) root.findViewById(R.id.qt_num_tv);
        TextView rightAnswer = (TextView) root.findViewById(R.id.qt_right_answer_tv);

        num.setText(String.valueOf(answer.getIndex() + 1));
        // The selected state marks the number as right or wrong for the layout's styling, and the
        // label is the 1-based answer index.
        num.setSelected(isRight);

        initShowRightAnswer(rightAnswer, answer.getAnswerContent(), isAnswerShow);

        if (container != null) container.addView(root);

        // The number view is returned so the caller can change its selected state later, even
        // after the row has been attached.
        return num;
    }

    public static void initShowRightAnswer(@NonNull TextView tv, @NonNull String answerResult, boolean isAnswerShow) {
        if (isAnswerShow) {
            tv.setVisibility(View.VISIBLE);
            // The size passed to the HTML builder is the view's pixel size converted to sp when
            // isNoteCreatedNewVersion is true, and otherwise the raw pixel size truncated to int.
            int textSize = TextViewAdaptationUtil.isNoteCreatedNewVersion() ? (int) DensityUtil.px2sp(tv.getTextSize()) : (int) tv.getTextSize();
            JsoupBuilderUtils.fromAnswerBuilder(tv, String.format(Locale.CHINA, "答案: %s", answerResult), textSize);
        } else tv.setVisibility(View.GONE);
    }

    public static void initShowLatexRightAnswer(@NonNull TextView tv, @NonNull QTQuestionAnswer answer, float textSize, boolean isAnswerShow) {
        if (isAnswerShow) {
            tv.setVisibility(View.VISIBLE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("答案: ");
            QTLatexUtils.appendLatexAnswerSpan(spannableStringBuilder, answer, textSize);
            tv.setText(spannableStringBuilder);
        } else tv.setVisibility(View.GONE);
    }
}
