/*
 * Renders the em element in italics, the same way as i and dfn. start hands an Italic marker to
 * the inherited start, and end passes Italic.class with an ITALIC StyleSpan to the inherited end.
 */
package com.xh.questiontype.core.tag;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签em
 */
public class TagEm extends XHTagHandler
{

    public static final String TAG_NAME = "em";

    public TagEm()
    {
        super(TAG_NAME);
    }


    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        start(builder, new Italic());
    }

    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        end(builder, Italic.class, new StyleSpan(Typeface.ITALIC));
    }
}
