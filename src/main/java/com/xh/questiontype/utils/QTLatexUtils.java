/*
 * Builds spans that draw LaTeX in spannable text, and compares two LaTeX strings. Each append
 * method adds an object replacement character and covers it with a non-clickable
 * XHTextInputLatexSpan without underline. Correct answers are drawn red from a bitmap made by
 * BitmapUtils, and student replies are drawn blue from the raw string.
 */
package com.xh.questiontype.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.span.XHTextInputLatexSpan;

import org.scilab.forge.jlatexmath.core.TeXFormula;

public class QTLatexUtils {

    /**
     * Passed as both offset scale arguments when a correct answer is rendered to a bitmap.
     */
    private static final float OFFSET_SCALE = 1.2f;

    public static void appendLatexAnswerSpan(@NonNull SpannableStringBuilder content, @NonNull QTQuestionAnswer
            answer, float textHeight) {
        int start = content.length();
        // 对象占位符, 由 span 绘制
        content.append("\ufffc");
        Bitmap bitmap = getAnswerLatexBitmap(answer, textHeight);
        // The span is at least sTextAreaMinWidth wide, so a narrow formula still occupies the
        // minimum input area.
        XHTextInputLatexSpan span = new XHTextInputLatexSpan(Math.max(bitmap.getWidth(), QTNbspUtils
                .sTextAreaMinWidth), bitmap, QTConstants.PenColor.RED, textHeight);
        span.setIndex(answer.getIndex());
        span.setText(answer.getAnswerContent());
        span.setCanClick(false);
        span.setShowUnderLine(false);
        int end = content.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later beside the placeholder from being
        // drawn as part of this span.
        content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendLatexStuReplySpan(@NonNull SpannableStringBuilder content, String stuReply, float textHeight) {
        int start = content.length();
        content.append("\ufffc");
        XHTextInputLatexSpan span = new XHTextInputLatexSpan(stuReply, QTConstants.PenColor.BLUE, textHeight);
        span.setCanClick(false);
        span.setShowUnderLine(false);
        int end = content.length();
        content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static Bitmap getAnswerLatexBitmap(@NonNull QTQuestionAnswer answer, float textHeight) {
        return BitmapUtils.latexInput2Bitmap(answer.getAnswerContent(), QTConstants.PenColor.RED,
                0, textHeight, OFFSET_SCALE, OFFSET_SCALE);
    }

    public static boolean latexEquals(String answer1, String answer2) {
        // Case and surrounding whitespace are ignored because both strings are lowercased and
        // trimmed first; the rest of the comparison is TeXFormula's equals.
        return TeXFormula.getPartialTeXFormula(formatLatexString(answer1)).equals(TeXFormula.getPartialTeXFormula
                (formatLatexString(answer2)));
    }

    public static String formatLatexString(String answer) {
        return answer != null ? answer.toLowerCase().trim() : null;
    }
}
