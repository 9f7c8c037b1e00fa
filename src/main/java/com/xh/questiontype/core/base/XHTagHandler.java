/*
 * Base for the handlers of one HTML tag during a node traversal: XHNodeVisitor calls start when it
 * reaches the tag and end after the tag's content, and both write into the same
 * SpannableStringBuilder. Every context getter delegates to the XHNodeVisitor given through
 * setNodeVisitor. Until that setter runs, any getter throws a NullPointerException. The protected
 * start/end pair marks style ranges the way android.text.Html does: start places a zero-length
 * mark, and end swaps it for the real span over the text appended in between. The paragraph and
 * line-break helpers choose how many newlines to append from what the builder already ends with.
 */
package com.xh.questiontype.core.base;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.ImgAsyncCallback;

import org.jsoup.nodes.Node;

/**
 * 一个Html标签的处理: XHNodeVisitor 遍历到标签时调用 start, 遍历完标签内容后调用 end。
 * 标签的上下文(目标控件、点击监听、图片缩放等)都取自所属的 XHNodeVisitor。
 */
public abstract class XHTagHandler {

    private final String mTagName;

    /**
     * Null until the package-private setNodeVisitor is called.
     */
    private XHNodeVisitor mNodeVisitor;

    public XHTagHandler(String tagName) {
        mTagName = tagName;
    }

    public String getTagName() {
        return mTagName;
    }

    void setNodeVisitor(XHNodeVisitor nodeVisitor) {
        mNodeVisitor = nodeVisitor;
    }

    public abstract void start(SpannableStringBuilder builder, @NonNull Node node);

    public abstract void end(SpannableStringBuilder builder, @NonNull Node node);

    /*
    ------------标签的上下文-------
     */

    /**
     * 从不为 null: 未设置监听时返回不做任何处理的监听
     */
    public IStemSpanClickListener getSpanClickListener() {
        return mNodeVisitor.getSpanClickListener();
    }

    public TextView getTarget() {
        return mNodeVisitor.getTarget();
    }

    public SpannableStringBuilder getSpannableBuilder() {
        return mNodeVisitor.getSpannableBuilder();
    }

    /**
     * 没有题目时为 null
     */
    public QTQuestionContent getQuestionContent() {
        return mNodeVisitor.getQuestionContent();
    }

    public boolean isPartOfParent() {
        return mNodeVisitor.isPartOfParent();
    }

    public ImgAsyncCallback getParentImgAsyncCallback() {
        return mNodeVisitor.getParentImgAsyncCallback();
    }

    /**
     * @return 图片最大显示宽度(dp), -1 表示不限制
     */
    public int getMaxShownWidthDp() {
        return mNodeVisitor.getMaxShownWidthDp();
    }

    public float getImgScale() {
        return mNodeVisitor.getImgScale();
    }

    /*
    ------------与 android.text.Html 相同的标记方式-------
     */

    /**
     * 在当前位置放置一个标记, end 时从标记处开始设置样式
     */
    protected void start(SpannableStringBuilder builder, Object mark) {
        int len = builder.length();
        // A SPAN_MARK_MARK span of zero length stays at this offset while later text is appended
        // after it, so end can still read where the tag began.
        builder.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /**
     * 把最后一个 kind 类型的标记换成 repl, 范围为标记处到当前位置; 标签内没有文本时不设置样式
     */
    protected void end(SpannableStringBuilder builder, Class kind, Object repl) {
        int len = builder.length();
        Object obj = getLast(builder, kind);
        // If there is no mark of this kind, as with an end that had no start, nothing is styled.
        if (obj == null) {
            return;
        }
        int where = builder.getSpanStart(obj);
        builder.removeSpan(obj);
        // For example, with the mark at 5 and a length of 9, repl covers [5,9). If the length is
        // still 5 the tag was empty and only the mark is removed. EXCLUSIVE_EXCLUSIVE keeps text
        // appended later at 9 out of the span.
        if (where != len) {
            builder.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected Object getLast(Spanned text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);
        // If no span of this kind exists, the result is null, which end treats as "no mark".
        if (objs.length == 0) {
            return null;
        }
        return objs[objs.length - 1];
    }

    /**
     * 段落: 与前后文本之间空一行
     */
    protected void handleP(SpannableStringBuilder builder) {
        int len = builder.length();
        // If the builder ends in "a", "\n\n" is appended. If it ends in "a\n", only one more "\n"
        // is needed. If it ends in "\n\n", nothing is added.
        if (len >= 1 && builder.charAt(len - 1) == '\n') {
            if (len >= 2 && builder.charAt(len - 2) == '\n') {
                return;
            }
            builder.append("\n");
            return;
        }
        // An empty builder gets nothing, so the text never starts with a blank line.
        if (len != 0) {
            builder.append("\n\n");
        }
    }

    protected void handleBr(SpannableStringBuilder builder) {
        builder.append("\n");
    }

    /**
     * 题干段落(p 与 xhp): 另起一行, 不空行
     */
    protected void handleXHP(SpannableStringBuilder builder) {
        int len = builder.length();
        // An empty builder, or one that already ends with "\n", is left as is, so repeated
        // paragraphs never stack blank lines.
        if (len != 0 && builder.charAt(len - 1) != '\n') {
            builder.append("\n");
        }
    }

    /*
    ------------标记-------
     */

    public static class Bold {
    }

    /**
     * Like Bold, these empty classes serve only as mark objects and as the kind passed to end;
     * their instances carry no data.
     */
    public static class Italic {
    }

    public static class Underline {
    }

    public static class Big {
    }

    public static class Sub {
    }

    public static class Super {
    }

    public static class Monospace {
    }
}
