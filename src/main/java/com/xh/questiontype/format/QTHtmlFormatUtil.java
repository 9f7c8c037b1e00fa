/*
 * Builds the Html that stands in for each answer slot of a stem shown in a WebView, choosing by
 * scene: typed input boxes, judge tick and cross choices, numbered buttons, student replies with
 * grading marks, and the red standard answer. Each formatter reads the entity's result and
 * statistics sparse arrays by the answer index aIdx. formatProofread, formatRevise and
 * formatFinish share formatResult and differ only in whether the grade may be changed. Buttons,
 * choices and inputs pass qIdx and aIdx to page script handlers, so a tap or keystroke can be
 * traced back to its slot, and reply text is Html-encoded before it is inserted.
 */
package com.xh.questiontype.format;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;

/**
 * 题干 WebView(StemWebView)中每个答题项的 Html。页面脚本 assets/function.js 把点击与输入经
 * getJavaScriptImpl(StemWebView.JavaScriptImpl)传回; 序号按钮的 id 为 qt_btn_答案下标,
 * updateBackgroundImage(选中下标, 下标, 状态) 按状态更新其背景。
 */
public class QTHtmlFormatUtil {

    /**
     * 题目内容, 点击空白处时回调 divClick(index)
     */
    @NonNull
    public static String wrapDIV(String content, int index) {
        // The index is written into the handler call as a literal number, so a tap on the blank
        // area reports which content block it came from.
        return "<div class=\"qt_question\" onclick=\"qtDivClick(" + index + ")\">" + content + "</div>";
    }

    /**
     * 校对: 键盘作答与判断题可点选对错, 手写作答为序号按钮
     */
    public static String formatProofread(QTQuestionEntity entity, boolean showAnswer, int qIdx, int aIdx) {
        return formatResult(entity, showAnswer, qIdx, aIdx, true);
    }

    /**
     * 订正: 作答与批改结果只展示
     */
    public static String formatRevise(QTQuestion question, QTQuestionEntity entity, boolean showAnswer, int qIdx, int aIdx) {
        return formatResult(entity, showAnswer, qIdx, aIdx, false);
    }

    /**
     * 提交、完成与单人批改: 单人批改时键盘作答可改批改结果
     */
    public static String formatFinish(QTQuestion question, QTQuestionEntity entity, boolean showAnswer, int qIdx, int aIdx) {
        // Only scene type 7 makes the grade editable; in any other scene the grade is shown as a
        // fixed mark.
        return formatResult(entity, showAnswer, qIdx, aIdx, question.getSceneType() == 7);
    }

    /**
     * 总批改、单题批改: 序号按钮上为答错人数
     *
     * @param isSingle 单题批改
     */
    public static String formatCorrectAll(QTQuestionEntity entity, int qIdx, int aIdx, boolean isSingle) {
        SparseArray<QTStatisticsEntity> statistics = entity.getStatisticsDataSparse();
        QTStatisticsEntity statistic = statistics == null ? null : statistics.get(aIdx);
        // With no statistics for the slot, the button falls back to its one-based position (aIdx 2
        // shows "3"); otherwise it shows the wrong-answer count, which can be 0.
        String label = statistic == null ? String.valueOf(aIdx + 1) : String.valueOf(statistic.getWrongAnswerCount());
        // Only single-question correction highlights the selected slot; the overall view always
        // draws the button in state 0.
        int state = isSingle && entity.getSelectedIndex() == aIdx ? 1 : 0;
        return createButton(qIdx, aIdx, label, state);
    }

    /**
     * 批订: 序号按钮
     */
    public static String formatCorrectRevise(QTQuestion question, QTQuestionEntity entity, int qIdx, int aIdx) {
        return createButton(qIdx, aIdx, String.valueOf(aIdx + 1), entity.getSelectedIndex() == aIdx ? 1 : 0);
    }

    /**
     * 判断题: 对号、错号, 选中的为作答
     */
    public static String formatJudgeDoing(QTQuestionEntity entity, int aIdx) {
        String reply = getStuReply(entity, aIdx);
        // A missing result gives an empty reply, so neither choice is selected; the match is
        // case-sensitive, so a stored "t" selects nothing.
        return createChoice("judge", aIdx, "T", "√", "T".equals(reply))
                + createChoice("judge", aIdx, "F", "×", "F".equals(reply));
    }

    /**
     * 键盘作答: 输入框, 客观填空最多输入答案长度加 8 个字
     */
    public static String formatKeyboardDoing(QTQuestionEntity entity, int qIdx, int aIdx) {
        String maxLength = "";
        // Only system type 4 gets a length limit, taken per slot from the standard answer: a
        // 5-character answer allows 13. Other types leave maxlength off.
        if (entity.getQuestionContent().getQuestionSystemType() == 4) {
            QTQuestionAnswer answer = entity.getQuestionContent().getAnswerFileList().get(aIdx);
            maxLength = " maxlength=\"" + (answer.getAnswerContent().length() + 8) + "\"";
        }
        // stopPropagation keeps a tap in the box from also firing the surrounding div's
        // qtDivClick; each keystroke sends the whole current value together with qIdx and aIdx.
        return "<input class=\"qt_input\" type=\"text\"" + maxLength + " value=\"" + TextUtils.htmlEncode(getStuReply(entity, aIdx))
                + "\" onclick=\"event.stopPropagation()\" oninput=\"getJavaScriptImpl.keyboardDoing(" + qIdx + "," + aIdx + ",this.value)\">";
    }

    /**
     * 手写作答: 序号按钮, 点击切换答题区域
     */
    public static String formatWriteDoing(QTQuestion question, QTQuestionEntity entity, int qIdx, int aIdx) {
        // Selection wins over completion: the current slot is 1 even if answered; otherwise an
        // empty reply gives -1 and any reply gives 0.
        int state = entity.getSelectedIndex() == aIdx ? 1 : TextUtils.isEmpty(getStuReply(entity, aIdx)) ? -1 : 0;
        return createButton(qIdx, aIdx, String.valueOf(aIdx + 1), state);
    }

    /**
     * 预览键盘作答: 只展示
     */
    public static String formatKeyboardBrowse(QTQuestionEntity entity, int qIdx, int aIdx) {
        return createReply(getStuReply(entity, aIdx));
    }

    /**
     * 预览手写作答: 序号按钮, 点击切换展示的答题区域
     */
    public static String formatWriteBrowse(QTQuestion question, QTQuestionEntity entity, int qIdx, int aIdx) {
        // Same state rule as in formatWriteDoing, so the buttons look the same in preview and
        // while answering.
        int state = entity.getSelectedIndex() == aIdx ? 1 : TextUtils.isEmpty(getStuReply(entity, aIdx)) ? -1 : 0;
        return createButton(qIdx, aIdx, String.valueOf(aIdx + 1), state);
    }

    /**
     * 答案, 红色; 判断题为 正确/错误
     */
    public static String createAnswerElement(String answer, boolean show, boolean isJudge) {
        if (!show) {
            return "";
        }
        if (isJudge) {
            // For judge questions anything other than T (ignoring case), null included, is shown
            // as 错误.
            answer = "T".equalsIgnoreCase(answer) ? "正确" : "错误";
        }
        // A null non-judge answer gives an empty span rather than the text "null".
        return "<span class=\"qt_answer\">" + (answer == null ? "" : answer) + "</span>";
    }

    /**
     * 作答与批改结果; 手写作答为序号按钮, 按批改结果着色
     */
    private static String formatResult(QTQuestionEntity entity, boolean showAnswer, int qIdx, int aIdx, boolean canChange) {
        // get(aIdx) expects the answer list to have an entry for every index passed in.
        QTQuestionAnswer answer = entity.getQuestionContent().getAnswerFileList().get(aIdx);
        boolean isJudge = entity.getQuestionContent().getQuestionSystemType() == 2;
        SparseArray<QTResultEntity> resultData = entity.getResultDataSparse();
        QTResultEntity result = resultData == null ? null : resultData.get(aIdx);
        // A missing result counts as ungraded (0).
        byte proofreadResult = result == null ? 0 : result.getProofreadResult();
        if (!isJudge && answer.getInputType() == 3) {
            // Handwritten slots (input type 3, never for judge questions) only get a button; an
            // ungraded slot is drawn as unanswered (-1) and a graded one as finished, whatever its
            // reply text.
            int state = entity.getSelectedIndex() == aIdx ? 1 : proofreadResult == 0 ? -1 : 0;
            return createButton(qIdx, aIdx, String.valueOf(aIdx + 1), state);
        }
        String reply = getStuReply(entity, aIdx);
        // A judge reply T or F becomes 正确 or 错误; an empty judge reply stays empty instead of
        // turning into 错误.
        StringBuilder builder = new StringBuilder(createReply(isJudge && !TextUtils.isEmpty(reply)
                ? ("T".equalsIgnoreCase(reply) ? "正确" : "错误") : reply));
        // Editable choices also need a non-empty reply; an unanswered slot in an editable scene
        // falls through to the fixed mark, if it has a grade.
        if (canChange && !TextUtils.isEmpty(reply)) {
            builder.append(createChoice("proofread", aIdx, "1", "√", proofreadResult == 1))
                    .append(createChoice("proofread", aIdx, "2", "×", proofreadResult == 2));
        } else if (proofreadResult != 0) {
            // Marks are 1 √, 3 ½ and any other non-zero value ×; the qt_mark_N class lets the
            // stylesheet style each grade.
            builder.append("<span class=\"qt_mark qt_mark_").append(proofreadResult).append("\">")
                    .append(proofreadResult == 1 ? "√" : proofreadResult == 3 ? "½" : "×").append("</span>");
        }
        builder.append(createAnswerElement(answer.getAnswerContent(), showAnswer, isJudge));
        return builder.toString();
    }

    /**
     * 序号按钮
     *
     * @param state 与 updateBackgroundImage 的状态相同: -1 未作答, 0 已作答, 1 选中
     */
    private static String createButton(int qIdx, int aIdx, String label, int state) {
        // Any state other than 1 or 0 maps to qt_undo.
        String stateClass = state == 1 ? "qt_doing" : state == 0 ? "qt_finished" : "qt_undo";
        // The id carries only aIdx, which is what updateBackgroundImage uses to find the button;
        // qIdx is passed to the click handler only.
        return "<button id=\"qt_btn_" + aIdx + "\" class=\"qt_btn " + stateClass
                + "\" onclick=\"qtButtonClick(event," + qIdx + "," + aIdx + ")\">" + label + "</button>";
    }

    /**
     * 一组互斥的选项之一(判断题作答 judge, 批改结果 proofread), 选中的带 qt_selected
     */
    private static String createChoice(String kind, int aIdx, String value, String label, boolean isSelected) {
        // The qt_kind_aIdx class is shared by the choices of one slot, which is how the mutually
        // exclusive group is told apart; value is the string reported on click (T/F or 1/2).
        return "<span class=\"qt_choice qt_" + kind + "_" + aIdx + (isSelected ? " qt_selected" : "")
                + "\" onclick=\"qtChoiceClick(event,this,'" + kind + "'," + aIdx + ",'" + value + "')\">" + label + "</span>";
    }

    private static String createReply(String reply) {
        // Callers pass non-null text, since getStuReply never returns null; encoding makes a typed
        // < or & show as text.
        return "<span class=\"qt_reply\">" + TextUtils.htmlEncode(reply) + "</span>";
    }

    @NonNull
    private static String getStuReply(QTQuestionEntity entity, int aIdx) {
        SparseArray<QTResultEntity> resultData = entity.getResultDataSparse();
        QTResultEntity result = resultData == null ? null : resultData.get(aIdx);
        // A missing array, missing slot or null reply all give an empty string, which callers rely
        // on for the isEmpty checks and htmlEncode.
        return result == null || result.getStuReply() == null ? "" : result.getStuReply();
    }
}
