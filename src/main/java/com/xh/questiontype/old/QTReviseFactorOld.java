/*
 * Builds read-only marking views for a graded question: a result row with a grade icon, the
 * student's reply shown as disabled radio buttons and, optionally, the right answer text, plus one
 * rich-text row per correct answer with a numbered badge. Every method is static and inflates its
 * layout from the given context. The only shared state is sDp10, which initDimens fills the first
 * time initAddResultChoiceBtn runs. initAddResultAnswerList hands each answer to
 * initAddResultAnswer with -1, so each badge shows that answer's own index.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.format.TextViewHtmlFormat;
import com.xh.questiontype.utils.QTUtils;
import com.xh.richtext.XHRichText;

import java.util.List;

/**
 * @Description: (阅卷工厂)
 */
public class QTReviseFactorOld {
    /**
     * Cached pixel size of qt_dp_10, used as the right margin after each reply button; zero means
     * it has not been read yet.
     */
    private static int sDp10;

    /**
     * 初始化添加 单/多 选题结果项
     *
     * @param context           上下文
     * @param parentLayout      将要add到的父布局
     * @param answerList        正确答案集合
     * @param resultEntity      作答结果数据bean
     * @param isShowRightAnswer 是否显示正确答案
     */
    public static LinearLayout initAddResultChoiceBtn(@NonNull Context context, ViewGroup parentLayout, List<QTQuestionAnswer> answerList,
                                                      QTResultEntity resultEntity,
                                                      boolean isShowRightAnswer) {
        // Returns null before inflating anything when there is no correct answer or no result, so
        // callers must check for null.
        if (QTUtils.isListEmpty(answerList) || resultEntity == null) return null;
        // Must run before the multi-answer branch below, which reads sDp10 for its margin.
        initDimens(context);
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.qt_item_result_choice, null);

        ImageView proofreadRightIv = layout.findViewById(R.id.qt_proofread_right_iv);
        LinearLayout resultChoiceLl = layout.findViewById(R.id.qt__result_choice_ll);
        TextView choiceAnswerTv = layout.findViewById(R.id.qt_choice_answer_tv);

        // 设置阅卷结果icon
        switch (resultEntity.getProofreadResult()) {
            // A result of 1 gets the right icon and 2 gets the wrong icon (violet if the student
            // asked for help, red otherwise); any other value gets the gray icon.
            case 1://正确
                proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                break;
            case 2://错误
                if (resultEntity.isSeekHelp()) {//已求救
                    proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                } else {//未求救
                    proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                }
                break;
            default://其他
                proofreadRightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                break;
        }
        String stuReply = resultEntity.getStuReply();
        // A null reply is treated as empty, so the single-answer branch adds no button and the
        // per-character loop below runs zero times.
        if (stuReply == null) stuReply = "";

        // 塞入作答的结果
        if (answerList.size() == 1) {// 只有一个正确答案
            if (isShowRightAnswer) {
                choiceAnswerTv.setVisibility(View.VISIBLE);
                choiceAnswerTv.setText(answerList.get(0).getAnswerContent());
            } else {
                choiceAnswerTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(stuReply)){
                RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.qt_item_result_choice_btn, null);
                radioButton.setText(stuReply);
                radioButton.setEnabled(false);
                resultChoiceLl.addView(radioButton);
            }
        } else {
            // 展示正确答案
            if (isShowRightAnswer) {
                StringBuilder builder = new StringBuilder();
                for (QTQuestionAnswer answer : answerList) {
                    // Contents are joined with no separator, so answers "A" and "C" show as "AC".
                    builder.append(answer.getAnswerContent());
                }
                choiceAnswerTv.setVisibility(View.VISIBLE);
                choiceAnswerTv.setText(builder.toString());
            } else {
                choiceAnswerTv.setVisibility(View.GONE);
            }
            // 循环添加作答结果
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, sDp10, 0);
            // Each character of the reply becomes its own disabled button; "ACD" gives three
            // buttons A, C and D, each followed by the sDp10 margin.
            for (int i = 0; i < stuReply.length(); i++) {
                char charAt = stuReply.charAt(i);
                RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.qt_item_result_choice_btn, null);
                radioButton.setText(String.valueOf(charAt));
                radioButton.setEnabled(false);
                resultChoiceLl.addView(radioButton, params);
            }
        }
        // The layout is still built and returned when there is no parent, so the caller can place
        // it itself.
        if (parentLayout != null) {
            parentLayout.addView(layout);
        }
        return layout;
    }

    private static void initDimens(@NonNull Context context) {
        Resources resources = context.getResources();
        // Resources are read only once, so later calls with a different context reuse the first
        // value.
        if (sDp10 == 0) {
            sDp10 = resources.getDimensionPixelSize(R.dimen.qt_dp_10);
        }
    }

    /**
     * 初始化添加 答案解析集合
     *
     * @param context           上下文
     * @param parentLayout      将要add到的父布局
     * @param rightAnswerList   正确答案集合
     * @param questionType      题目类型 （2.判断题）
     * @param isShowRightAnswer 是否显示正确答案
     */
    public static void initAddResultAnswerList(@NonNull Context context, ViewGroup parentLayout, List<QTQuestionAnswer> rightAnswerList,
                                               int questionType,
                                               boolean isShowRightAnswer) {
        if (QTUtils.isListEmpty(rightAnswerList)) return;
        for (QTQuestionAnswer answer : rightAnswerList) {// 遍历添加答案解析
            initAddResultAnswer(context, parentLayout, questionType, answer, isShowRightAnswer, -1);
        }
    }

    /**
     * 初始化添加 单个答案解析
     *
     * @param context           上下文
     * @param parentLayout      将要add到的父布局
     * @param rightAnswer       正确答案
     * @param questionType      题目类型 （2.判断题）
     * @param isShowRightAnswer 是否显示正确答案
     * @param showListId        显示的序号，-1时使用答案自身的序号
     */
    public static void initAddResultAnswer(@NonNull Context context, ViewGroup parentLayout, int questionType, QTQuestionAnswer rightAnswer,
                                           boolean isShowRightAnswer, int showListId) {
        // Unlike the choice method, nothing is inflated when answers are hidden or there is no
        // parent.
        if (!isShowRightAnswer || parentLayout == null || rightAnswer == null) return;

        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.qt_item_revise_answer_layout_old, null);

        RadioButton reviseAnswerNumBtn = layout.findViewById(R.id.qt_revise_answer_num_btn);
        XHRichText rightAnswerRt = layout.findViewById(R.id.qt_right_answer_rt);

        // The badge number is one-based: with -1 an answer at index 0 shows "1"; otherwise a
        // showListId of 2 shows "3".
        if (showListId == -1) {
            reviseAnswerNumBtn.setText(String.valueOf(rightAnswer.getIndex() + 1));
        } else {
            reviseAnswerNumBtn.setText(String.valueOf(showListId + 1));
        }

        String answerContent = rightAnswer.getAnswerContent();
        switch (questionType) {
            case 2:// 判断
                // For true/false questions (type 2), "T" in any letter case shows as 正确, and any
                // other content, including null, shows as 错误.
                answerContent = "T".equalsIgnoreCase(answerContent) ? "正确" : "错误";
                break;
        }
        // The answer text, converted first for true/false questions, is formatted as HTML before
        // being set on the rich-text view.
        rightAnswerRt.text(TextViewHtmlFormat.formatAnswerContent(answerContent));
        parentLayout.addView(layout);
    }
}
