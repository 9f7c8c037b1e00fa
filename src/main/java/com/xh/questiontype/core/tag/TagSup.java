/*
 * Renders the sup element as superscript. start hands a Super marker to the inherited start, and
 * end passes Super.class with a SuperscriptSpan to the inherited end, so the two calls are paired
 * through that type.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.SuperscriptSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签sup
 */
public class TagSup extends XHTagHandler
{

    public static final String TAG_NAME = "sup";

    public TagSup()
    {
        super(TAG_NAME);
    }

    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Super());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Super.class, new SuperscriptSpan());
    }
}
