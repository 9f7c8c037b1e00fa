/*
 * Renders h1 to h6 headings, with one instance per level. Both start and end call handleP. end
 * then applies a bold style and a size chosen by level to the text added since the Header marker,
 * leaving out any trailing line breaks.
 */
package com.xh.questiontype.core.tag;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签h ， h1 - h6
 */
public class TagH extends XHTagHandler
{

    /**
     * Relative size multipliers indexed by level minus one: h1 is 1.5 times the normal size, and
     * h6 stays at 1.0.
     */
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f,};

    private int mLevelIndex;

    /**
     * 标签名为 "h" + level，level 取值 1 - 6
     *
     * @param level 标题的数字，例如 level = 1 对应h1 标签
     */
    public TagH(int level)
    {
        super("h" + level);
        // A level such as 0 or 7 throws here, after super has already received "h0" or "h7". Level
        // 3 gives tag name "h3", index 2 and size 1.3.
        if (level < 1 || level > HEADER_SIZES.length)
        {
            throw new IllegalArgumentException("错误的h标签!!!");
        }
        mLevelIndex = level - 1;
    }


    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        handleP(builder);
        start(builder, new Header());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        handleP(builder);
        int len = builder.length();
        Object obj = getLast(builder, Header.class);
        int where = builder.getSpanStart(obj);
        builder.removeSpan(obj);
        // Trailing newlines are trimmed so that the size and bold spans do not cover line breaks.
        // If only newlines were added, len falls back to where and no span is set.
        while (len > where && builder.charAt(len - 1) == '\n')
        {
            len--;
        }
        if (where != len)
        {
            builder.setSpan(new RelativeSizeSpan(HEADER_SIZES[mLevelIndex]), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    private static class Header
    {
    }
}
