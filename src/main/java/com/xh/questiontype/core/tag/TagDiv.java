/*
 * Treats a div like a paragraph. handleP is called both on entering and on leaving, so the block's
 * contents are set apart from the text before and after it in the same way on both edges.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签div， 相当于段落 p
 */
public class TagDiv extends XHTagHandler
{

    public static final String TAG_NAME = "div";

    public TagDiv()
    {
        super(TAG_NAME);
    }

    @Override
    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        handleP(builder);
    }

    @Override
    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        handleP(builder);
    }
}
