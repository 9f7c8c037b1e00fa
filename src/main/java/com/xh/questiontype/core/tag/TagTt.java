/*
 * Renders the tt element in a monospace font. start hands a Monospace marker to the inherited
 * start, and end passes Monospace.class with a TypefaceSpan for the "monospace" family to the
 * inherited end.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签tt
 */
public class TagTt extends XHTagHandler
{
    public static final String TAG_NAME = "tt";

    public TagTt()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Monospace());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Monospace.class, new TypefaceSpan("monospace"));
    }
}
