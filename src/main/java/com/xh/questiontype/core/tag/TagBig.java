/*
 * Renders the big element as larger text. start passes a Big marker to the inherited start, and
 * end passes Big.class with a RelativeSizeSpan of 1.25, which scales the text to 1.25 times the
 * surrounding size.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签big
 */
public class TagBig extends XHTagHandler
{

    public static final String TAG_NAME = "big";

    public TagBig()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Big());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Big.class, new RelativeSizeSpan(1.25f));
    }
}
