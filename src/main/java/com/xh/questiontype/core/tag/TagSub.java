/*
 * Renders the sub element as subscript. start hands a Sub marker to the inherited start, and end
 * passes Sub.class with a SubscriptSpan to the inherited end, so the two calls are paired through
 * that type.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.SubscriptSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签sub
 */
public class TagSub extends XHTagHandler
{

    public static final String TAG_NAME = "sub";

    public TagSub()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Sub());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Sub.class, new SubscriptSpan());
    }
}
