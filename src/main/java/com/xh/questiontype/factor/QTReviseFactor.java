/*
 * Builds the Android views that show a student's reply next to the correct answer for a question
 * being revised. Choice questions get one disabled radio button per reply; other answers get a
 * numbered row from initAddResultAnswer, or from initAddLatexResultAnswer for LaTeX content. Each
 * row gets its grading icon from QTProofreadFactor and its answer text from QTRightAnswerFactor. A
 * thin separator is inflated into the container before the row whose answer index is 0. Answers
 * are read from the question entity and matched to results in its result sparse array by answer
 * index.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 订正工厂类
 * </pre>
 */

public class QTReviseFactor {
    /**
     * Cached pixel size of the 10dp margin between reply buttons; 0 means not loaded yet, and
     * initDimens fills it on first use.
     */
    private static int sDp10 = 0;

    /**
     * 学生选择答案
     */

    public static LinearLayout initAddResultChoiceBtn(@NonNull Context context, ViewGroup container, List<QTQuestionAnswer> answerList, QTResultEntity entity, boolean isAnswerShow) {
        // No answers or no result means there is nothing to draw, so the caller gets null instead
        // of a layout.
        if (QTUtils.isListEmpty(answerList) || entity == null) return null;
        initDimens(context);

        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.qt_item_result_choice, null);
        ImageView mIvRight = root.findViewById(R.id.qt_proofread_right_iv);
        LinearLayout llStu = root.findViewById(R.id.qt__result_choice_ll);
        TextView tvRightAnswer = root.findViewById(R.id.qt_choice_answer_tv);


        // The grading icon is set from the result entity before any reply buttons are added.
        QTProofreadFactor.initShowProofreadResult(mIvRight, entity);

        String stuReply = entity.getStuReply();
        // A null reply becomes "", so the single-answer branch adds no button and the multi-answer
        // loop runs zero times.
        if (stuReply == null) stuReply = "";

        // With a single answer, the whole reply goes on one button and is added without the 10dp
        // margin; for example, a reply "B" gives one button "B".
        if (answerList.size() == 1) {
            if (isAnswerShow) {
                tvRightAnswer.setVisibility(View.VISIBLE);
                tvRightAnswer.setText(answerList.get(0).getAnswerContent());
            } else tvRightAnswer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(stuReply)) {
                RadioButton rb = (RadioButton) View.inflate(context, R.layout.qt_item_result_choice_btn, null);
                rb.setText(stuReply);
                rb.setEnabled(false);
                llStu.addView(rb);
            }
        } else {
            // With several answers, the correct answer contents are joined with no separator; for
            // example, answers "A" and "C" show as "AC".
            if (isAnswerShow) {
                StringBuilder answerSb = new StringBuilder();
                for (QTQuestionAnswer answer : answerList) {
                    answerSb.append(answer.getAnswerContent());
                }
                tvRightAnswer.setVisibility(View.VISIBLE);
                tvRightAnswer.setText(answerSb.toString());
            } else tvRightAnswer.setVisibility(View.GONE);

            LinearLayout.LayoutParams rbLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            rbLayoutParams.setMargins(0, 0, sDp10, 0);

            // Each character of the reply becomes its own disabled button; for example, reply "AC"
            // gives buttons "A" and "C", each with a 10dp right margin.
            for (int i = 0; i < stuReply.length(); i++) {
                char reply = stuReply.charAt(i);
                RadioButton rb = (RadioButton) View.inflate(context, R.layout.qt_item_result_choice_btn, null);
                rb.setText(String.valueOf(reply));
                rb.setEnabled(false);
                llStu.addView(rb, rbLayoutParams);
            }
        }

        // The layout is attached only when a container is given, but it is returned either way so
        // the caller can place it.
        if (container != null) container.addView(root);

        return root;
    }

    private static void initDimens(@NonNull Context context) {
        Resources resources = context.getResources();
        // The resource is read only while the cache is still 0, so later calls reuse the stored
        // pixel value.
        if (sDp10 == 0) sDp10 = resources.getDimensionPixelSize(R.dimen.qt_dp_10);
    }

    public static void initAddResultAnswerList(@NonNull Context context, ViewGroup container, @NonNull QTQuestion question) {
        // Nothing is added unless the question shows answers, and the method also stops when the
        // entity, content or answer list is missing or empty.
        if (!question.isShowAnswer()) return;

        QTQuestionEntity qtQuestionEntity = question.getQTQuestionEntity();
        if (qtQuestionEntity == null) return;
        QTQuestionContent questionContent = qtQuestionEntity.getQuestionContent();
        if (questionContent == null) return;
        List<QTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(answerFileList)) return;

        int questionSystemType = questionContent.getQuestionSystemType();
        SparseArray<QTResultEntity> resultDataSparse = qtQuestionEntity.getResultDataSparse();

        for (QTQuestionAnswer answer : answerFileList) {
            // Results are looked up by the answer's index; a missing entry yields null, and both
            // row builders then return without adding a row.
            QTResultEntity resultEntity = resultDataSparse.get(answer.getIndex());
            // Answers with content type 7 go to the LaTeX builder, which uses the question's text
            // size; all others use the plain text row.
            if (answer.getAnswerContentType() == 7) {
                initAddLatexResultAnswer(context, container, answer, resultEntity, question.getTextSize(), true);
            } else {
                initAddResultAnswer(context, container, questionSystemType, answer, resultEntity, true);
            }
        }
    }

    /**
     * 学生输入的答案
     */

    public static void initAddResultAnswer(@NonNull Context context, ViewGroup container, int questionSystemType, QTQuestionAnswer answer, QTResultEntity data, boolean isAnswerShow) {
        if (answer == null || data == null) return;

        int index = answer.getIndex();
        // Only the row with index 0 inflates a separator, and it attaches it straight into the
        // container, so the separator sits above the first answer row.
        if (index == 0) View.inflate(context, R.layout.qt_item_line_3dp, container);

        String replyText = data.getStuReply();
        if (TextUtils.isEmpty(replyText)) replyText = "";
        String answerText = answer.getAnswerContent();

        // For system type 2, both the reply and the answer pass through replaceJudgeAnswer, so the
        // two are shown in the same form.
        if (questionSystemType == 2) {
            replyText = QTStringUtils.replaceJudgeAnswer(replyText);
            answerText = QTStringUtils.replaceJudgeAnswer(answerText);
        }

        ViewGroup root = null;
        // 内容较长时使用多行布局
        if (QTProofreadFactor.isNeedMultiLine(replyText, answerText)) {
            root = (ViewGroup) View.inflate(context, R.layout.qt_layout_proofread_result_keyboard_multi_line, null);
        } else {
            root = (ViewGroup) View.inflate(context, R.layout.qt_layout_proofread_result_keyboard_one_line, null);
        }

        TextView num = (TextView) root.findViewById(R.id.qt_num_rb);
        ImageView ivRight = (ImageView) root.findViewById(R.id.qt_proofread_result_iv);
        TextView reply = (TextView) root.findViewById(R.id.qt_reply_tv);
        TextView answerTv = (TextView) root.findViewById(R.id.qt_right_answer_tv);

        num.setSelected(false);
        // Answer indices start at 0 and are shown from 1; for example, index 0 is labelled "1".
        num.setText(String.valueOf(index + 1));

        // 显示学生
        reply.setText(String.format(Locale.CHINA, "学生: %s", replyText));

        // 显示答案
        QTRightAnswerFactor.initShowRightAnswer(answerTv, answerText, isAnswerShow);

        // 显示批改结果
        QTProofreadFactor.initShowProofreadResult(ivRight, data);

        if (container != null) container.addView(root);
    }

    public static void initAddLatexResultAnswer(@NonNull Context context, ViewGroup container, QTQuestionAnswer answer, QTResultEntity data, float textSize, boolean isAnswerShow) {
        if (answer == null || data == null) return;

        int index = answer.getIndex();
        // Same separator rule as initAddResultAnswer: only the row with index 0 adds it.
        if (index == 0) View.inflate(context, R.layout.qt_item_line_3dp, container);

        // LaTeX rows always use the one-line layout; unlike plain rows, no length check picks a
        // multi-line layout.
        ViewGroup root = (ViewGroup) View.inflate(context, R.layout.qt_layout_proofread_result_keyboard_one_line, null);

        TextView num = (TextView) root.findViewById(R.id.qt_num_rb);
        ImageView ivRight = (ImageView) root.findViewById(R.id.qt_proofread_result_iv);
        TextView reply = (TextView) root.findViewById(R.id.qt_reply_tv);
        TextView answerTv = (TextView) root.findViewById(R.id.qt_right_answer_tv);

        num.setSelected(false);
        num.setText(String.valueOf(index + 1));

        // 显示学生
        SpannableStringBuilder replyTextSpan = new SpannableStringBuilder("学生: ");
        String replyText = data.getStuReply();
        if (TextUtils.isEmpty(replyText)) replyText = "";
        // The reply is added as spans after the "学生: " prefix at the given text size, so the
        // prefix and the formula share one TextView.
        QTLatexUtils.appendLatexStuReplySpan(replyTextSpan, replyText, textSize);
        reply.setText(replyTextSpan);

        // 显示答案
        QTRightAnswerFactor.initShowLatexRightAnswer(answerTv, answer, textSize, isAnswerShow);

        // 显示批改结果
        QTProofreadFactor.initShowProofreadResult(ivRight, data);

        if (container != null) container.addView(root);
    }
}
