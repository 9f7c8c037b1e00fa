/*
 * Renders the u element underlined. start hands an Underline marker to the inherited start, and
 * end passes Underline.class with an UnderlineSpan to the inherited end, so the two calls are
 * paired through that type.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签u
 */
public class TagU extends XHTagHandler
{

    public static final String TAG_NAME = "u";

    public TagU()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Underline());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Underline.class, new UnderlineSpan());
    }
}
