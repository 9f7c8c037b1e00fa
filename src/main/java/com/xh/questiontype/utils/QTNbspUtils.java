/*
 * Measures text with a shared TextPaint set up for the current font adaptation, and uses those
 * widths to pad or cut strings with spaces or "&nbsp;" entities so that answers and student
 * replies fill an input area of fixed width. Widths for the ellipsis suffix, one space, the
 * minimum input area and the proofread image are cached in static fields at class load. They stay
 * unchanged until updateMixedSizes recomputes them. Padding counts are the width gap divided by
 * one space's width, rounded; truncation uses Paint.breakText to count how many characters fit.
 */
package com.xh.questiontype.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.DynamicLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.xh.questiontype.constants.QTConstants;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 计算空格数目工具
 */
public class QTNbspUtils {

    private static final String TAG = "QTNbspUtils";

    /**
     * 半角空格
     */
    public static final String SPACE = " ";
    /**
     * nbsp
     */
    public static final String SPACE_NBSP = "&nbsp;";

    /**
     * 后缀
     */
    public static final String SUFFIX = "...";
    /**
     * 后缀宽度
     */
    public static float sSuffixWidth = getWidthByContent(SUFFIX);
    /**
     * 半角空格宽度
     */
    public static float sNbspWidth = getWidthByContent(SPACE);
    /**
     * 文本输入区域最小宽度
     */
    public static int sTextAreaMinWidth = DensityUtil.dp2px(30);

    /**
     * 校对符号宽度
     */
    public static int sStemProofreadImgWidth = DensityUtil.dp2px(36);


    /**
     * 重新计算各尺寸
     */
    public static void updateMixedSizes() {
        // The suffix and space widths are remeasured with the current paint before the area sizes
        // change.
        sSuffixWidth = getWidthByContent(SUFFIX);
        sNbspWidth = getWidthByContent(SPACE);
        // In the new adaptation mode the sizes are the adaptation ratio times 30 and 36; otherwise
        // 30 dp and 36 dp are converted to pixels.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            sTextAreaMinWidth = (int) (TextViewAdaptationUtil.getAdaptationRadio() * 30f);
            sStemProofreadImgWidth = (int) (TextViewAdaptationUtil.getAdaptationRadio() * 36f);
        } else {
            sTextAreaMinWidth = DensityUtil.dp2px(30);
            sStemProofreadImgWidth = DensityUtil.dp2px(36);
        }
    }

    /**
     * 根据字体计算尺寸
     *
     * @param content String
     * @return float
     */
    public static float getWidthByContent(String content) {
        // Null or empty content gives 0 without touching the paint; the time taken is logged only
        // in debug builds.
        if (TextUtils.isEmpty(content)) return 0;
        long startTime = System.currentTimeMillis();
        Paint paint = getAdaptationPaint();
        float width;
        if (paint instanceof TextPaint) {
            // getDesiredWidth returns the widest line's width when content contains line breaks.
            width = DynamicLayout.getDesiredWidth(content, (TextPaint)
                    paint);
        } else {
            width = paint.measureText(content, 0, content.length());
        }
        long endTime = System.currentTimeMillis();
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "getWidthByContent() 耗时 : " + (endTime - startTime) + "毫秒; "
                    + "width = [" + width + "]");
        }
        return width;
    }

    @NotNull
    private static Paint getAdaptationPaint() {
        // Mutates the shared BitmapUtils.sPaint in place, so other users of that paint see the
        // text size and typeface set here.
        TextPaint textPaint = BitmapUtils.sPaint;
        float progressTextSize;
        Typeface typeface;
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // New mode: size is the ratio times 22 with the full typeface. Otherwise the size is
            // QTConstants.TEXT_SIZE in sp with the default typeface.
            progressTextSize = TextViewAdaptationUtil.getAdaptationRadio() * 22f;
            typeface = TextViewAdaptationUtil.getFullTypeface();
            TextViewAdaptationUtil.doTextPaintAdaptation(textPaint);
        } else {
            progressTextSize = DensityUtil.sp2px(QTConstants.TEXT_SIZE);
            typeface = Typeface.DEFAULT;
        }

        // Setters run only when the value differs, so repeated measurements do not reset the
        // paint.
        if (textPaint.getTextSize() != progressTextSize) {
            textPaint.setTextSize(progressTextSize);
        }
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
        }
        return textPaint;
    }

    public static int getHeightByContent(String content) {
        if (TextUtils.isEmpty(content)) return 0;
        long startTime = System.currentTimeMillis();
        Paint paint = getAdaptationPaint();
        Rect rect = new Rect();
        // getTextBounds gives tight glyph bounds, so the height depends on the characters
        // measured, not only the font size.
        paint.getTextBounds(content, 0, content.length(), rect);
        int height = rect.height();
        long endTime = System.currentTimeMillis();
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "getHeightByContent() 耗时 : " + (endTime - startTime) + "毫秒; "
                    + "height = [" + height + "]");
        }
        return height;
    }

    /**
     * 根据答案设置文本内容(补充空格)
     */
    public static void appendNbspByAnswer(@NonNull StringBuilder content, String answer) {
        // Appends only padding, not the answer: an answer 47 px wide with 10 px spaces gives
        // round(4.7) = 5 "&nbsp;" entities.
        float answerWidth = QTNbspUtils.getWidthByContent(answer);
        // 获取当前答案需要多少个空格
        int needNum = Math.round(1f * answerWidth / sNbspWidth);
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "nbspWidth = [" + answerWidth + "], needNum = [" + needNum + "]");
        }
        // 补充空格
        content.append(getSBNbsp(needNum));
    }

    public static float getTextAreaWidthWithAnswer(String answer) {
        float width = QTNbspUtils.getWidthByContent(answer);
        // Widths below the minimum area are raised to sTextAreaMinWidth.
        return width > sTextAreaMinWidth ? width : sTextAreaMinWidth;
    }

    public static float getTextAreaWidthByAnswerAndStemProofreadImg(String answer) {
        // Adds the proofread image width to the answer area width.
        return getTextAreaWidthWithAnswer(answer) + sStemProofreadImgWidth;
    }

    public static String getAtMostStuReplyByAnswer(String answer, String stuReply) {
        float textAreaWidthWithAnswer = QTNbspUtils.getTextAreaWidthWithAnswer(answer);
        // These four getters differ only in the target width (with or without the proofread image)
        // and in the padding string.
        return getAtMostStuReply(stuReply, textAreaWidthWithAnswer, SPACE_NBSP);
    }

    public static String getAtMostStuReplySpaceByAnswer(String answer, String stuReply) {
        float textAreaWidthWithAnswer = QTNbspUtils.getTextAreaWidthWithAnswer(answer);
        return getAtMostStuReply(stuReply, textAreaWidthWithAnswer, SPACE);
    }

    public static String getStuReplyByAnswerAndStemProofreadImg(String answer, String stuReply) {
        float textAreaWidthWithAnswer = QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(answer);
        return getAtMostStuReply(stuReply, textAreaWidthWithAnswer, SPACE_NBSP);
    }

    public static String getStuReplySpaceByAnswerAndStemProofreadImg(String answer, String stuReply) {
        float textAreaWidthWithAnswer = QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(answer);
        return getAtMostStuReply(stuReply, textAreaWidthWithAnswer, SPACE);
    }

    /**
     * 使用单个空格补齐文本输入区域最小宽度部分
     */
    public static String getFormatAnswerSpaceWithMinWidth(String answer) {
        return formatAnswerWithMinWidth(answer, SPACE);
    }

    public static String getFormatAnswerWithMinWidth(String answer) {
        return formatAnswerWithMinWidth(answer, SPACE_NBSP);
    }

    /**
     * 格式化答案后，根据最小宽度，如果小于最小宽度，则补位
     */
    private static String formatAnswerWithMinWidth(String answer, String sbcBlank) {
        float answerWithWidth = QTNbspUtils.getWidthByContent(answer);
        if (answerWithWidth < sTextAreaMinWidth) {
            // Example: minimum 60, answer 32, space 10 gives round(2.8) = 3 padding strings;
            // answers at least as wide as the minimum come back unchanged.
            int count = Math.round(1f * (sTextAreaMinWidth - answerWithWidth) / sNbspWidth);
            return answer + getSBNbsp(count, sbcBlank);
        } else {
            return answer;
        }
    }


    /**
     * 获取字符串中在指定宽度以内的最大字符数目
     */
    public static int getAtMostNum(final String source, final float maxWidth) {
        return getAtMostNum(source, maxWidth, null);
    }

    public static int getAtMostNum(final String source, final float maxWidth, float[] measuredWidth) {
        // Null or empty source gives 0 before the paint is used.
        if (TextUtils.isEmpty(source)) {
            return 0;
        }
        return getAtMostNum(source, 0, source.length(), maxWidth, measuredWidth);
    }

    public static int getAtMostNum(@NonNull final String source, final int start, final int end, final float
            maxWidth, float[] measuredWidth) {
        // breakText counts forward from start the characters that fit in maxWidth; when an array
        // is given, its first slot receives the width actually measured.
        int atMostNum = getAdaptationPaint().breakText(source, start, end, true, maxWidth, measuredWidth);
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "atMostNum = [" + atMostNum + "], measuredWidth = [" + (measuredWidth != null ?
                    measuredWidth[0] : "") + "]");
        }
        return atMostNum;
    }

    /**
     * 获取全角空格文本(实际为半角)
     */
    public static String getSBNbsp(int count) {
        return getSBNbsp(count, SPACE_NBSP);
    }

    public static String getSpace(int count) {
        return getSBNbsp(count, SPACE);
    }

    public static String getSBNbsp(int count, String sbcBlank) {
        // Zero or negative counts give an empty string.
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(sbcBlank);
        }
        return sb.toString();
    }

    public static void appendNbsp(@NonNull StringBuilder stringBuilder) {
        // Appends a plain space, not the "&nbsp;" entity.
        stringBuilder.append(SPACE);
    }

    /**
     * 获取符合当前空格补充模式的学生回复
     *
     * @param stuReply    学生回复内容
     * @param answerWidth 根据正确答案计算的宽度
     * @param sbcBlank    补齐使用的空格
     */
    public static String getAtMostStuReply(String stuReply, float answerWidth, String sbcBlank) {
        float replyWidth = getWidthByContent(stuReply);
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "answerWidth = [" + answerWidth + "], replyWidth = [" + replyWidth + "]");
        }
        // Example: answerWidth 100, suffix 15, reply 140 wide. The reply keeps the characters that
        // fit in 85, gets "..." appended, is remeasured, and any gap left is padded. A reply
        // exactly as wide as the area is returned unchanged.
        if (replyWidth > answerWidth) {
            stuReply = stuReply.substring(0, getAtMostNum(stuReply, answerWidth - sSuffixWidth));
            stuReply += SUFFIX;
            replyWidth = getWidthByContent(stuReply);
            if (replyWidth < answerWidth) {
                int replySpace = Math.round(1f * (answerWidth - replyWidth) / sNbspWidth);
                stuReply += getSBNbsp(replySpace, sbcBlank);
            }
        } else if (replyWidth < answerWidth) {
            // 使用空格补齐
            int replySpace = Math.round(1f * (answerWidth - replyWidth) / sNbspWidth);
            // A null reply measures 0, so it becomes padding alone here; it stays null only when
            // answerWidth is not above 0.
            stuReply = (stuReply == null ? "" : stuReply) + getSBNbsp(replySpace, sbcBlank);
        }
        return stuReply;
    }
}
