/*
 * Renders an HTML fragment as styled text by parsing it with Jsoup as a body fragment and walking
 * the body with an XHNodeVisitor through filter. Overloads without a TextView return the visitor's
 * spannable result. Overloads that take a view hand it to the visitor as its target, and some of
 * these return nothing. The answer variants fix both colours to the answer content colour, and the
 * question variant reads the stem content from a QTQuestion.
 */
package com.xh.questiontype.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.ImgAsyncCallback;
import com.xh.questiontype.core.base.XHNodeVisitor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class JsoupBuilderUtils {

    public static Spanned fromBuilder(String source, @ColorInt int color, int textHeight) {
        // The single colour is used both as the normal colour and as the restore colour.
        return fromBuilder(source, color, color, textHeight);
    }

    public static Spanned fromBuilder(String source, @ColorInt int color, @ColorInt int restoreColor, int
            textHeight) {
        XHNodeVisitor visitor = new XHNodeVisitor(color, restoreColor, textHeight);
        Element body = initBodyElement(source);
        body.filter(visitor);
        return visitor.getSpannableBuilder();
    }

    public static void fromBuilder(@NonNull TextView textView, String source, @ColorInt int color,
            int textHeight) {
        fromBuilder(textView, source, color, color, textHeight);
    }

    public static void fromBuilder(@NonNull TextView textView, String source, @ColorInt int color, @ColorInt int
            restoreColor, int textHeight) {
        // 740 is the max width handed to the visitor when the caller gives none.
        fromBuilder(textView, source, color, restoreColor, textHeight, 740);
    }

    public static void fromBuilder(@NonNull TextView textView, String source, @ColorInt int color, @ColorInt int
            restoreColor, int textHeight, int maxWidth) {
        // Nothing is returned here; the visitor gets the TextView as its target together with the
        // max width.
        XHNodeVisitor visitor = new XHNodeVisitor(color, restoreColor, textHeight, maxWidth);
        visitor.setTarget(textView);
        Element body = initBodyElement(source);
        body.filter(visitor);
    }

    @NonNull
    private static Element initBodyElement(String source) {
        Document document = Jsoup.parseBodyFragment(source);
        // Turns off pretty printing so that any HTML serialised from this document keeps the
        // source whitespace instead of being reindented.
        document.outputSettings().prettyPrint(false);
        return document.body();
    }

    public static Spanned fromAnswerBuilder(TextView textView, String content, int textHeight) {
        return fromAnswerBuilder(textView, content, textHeight, false, null);
    }

    public static Spanned fromAnswerBuilder(TextView textView, String content, int suggestTextHeight, boolean
            isCompleteAnswer, ImgAsyncCallback imgAsyncCallback) {
        XHNodeVisitor visitor = new XHNodeVisitor(QTConstants.QTColor.ANSWER_CONTENT_COLOR, QTConstants.QTColor
                .ANSWER_CONTENT_COLOR, suggestTextHeight);
        visitor.setTarget(textView);
        // isCompleteAnswer becomes the visitor's part-of-parent flag. The callback is stored as
        // its parent image callback and is null when called through the three-argument overload.
        visitor.setPartOfParent(isCompleteAnswer);
        visitor.setParentImgAsyncCallback(imgAsyncCallback);
        Element body = initBodyElement(content);
        body.filter(visitor);
        return visitor.getSpannableBuilder();
    }


    public static SpannableStringBuilder fromQTQuestionBuilder(@NonNull QTQuestion question, @ColorInt int color) {
        XHNodeVisitor visitor = new XHNodeVisitor(question, color);
        // The question entity, its question content and the stem content are each dereferenced
        // here, so none of them may be null.
        Element body = initBodyElement(question.getQTQuestionEntity().getQuestionContent().getStemContent());
        body.filter(visitor);
        return visitor.getSpannableBuilder();
    }
}
