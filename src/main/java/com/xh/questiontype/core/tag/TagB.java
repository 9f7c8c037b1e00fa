/*
 * Renders the b element as bold. start passes a new Bold object to the inherited start, and end
 * passes Bold.class with a bold StyleSpan to the inherited end, so the two calls are paired
 * through that marker type.
 */
package com.xh.questiontype.core.tag;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签b
 */
public class TagB extends XHTagHandler
{

    public static final String TAG_NAME = "b";

    public TagB()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Bold());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Bold.class, new StyleSpan(Typeface.BOLD));
    }
}
