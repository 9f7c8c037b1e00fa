/*
 * Turns an a element into a clickable link. start stores the href in a zero-length Href marker
 * span at the builder's current end, and end swaps that marker for a URLSpan over the text added
 * between the two calls.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签a ， 用URLSpan设置超链接文本
 */
public class TagA extends XHTagHandler
{

    public static final String TAG_NAME = "a";

    public TagA()
    {
        super(TAG_NAME);
    }


    @Override
    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        String href = node.attributes().get("href");

        int length = builder.length();
        // SPAN_MARK_MARK keeps this zero-width marker at its start offset while the children's
        // text is appended after it, so getSpanStart later gives the link's first character.
        builder.setSpan(new Href(href), length, length, Spanned.SPAN_MARK_MARK);
    }

    @Override
    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        int length = builder.length();

        Object obj = getLast(builder, Href.class);
        if (obj == null)
        {
            return;
        }

        int where = builder.getSpanStart(obj);
        builder.removeSpan(obj);
        // If the element added no text (the marker start equals the current length) or has no
        // href, no link is set, but the marker is still removed.
        if (where != length)
        {
            Href h = (Href) obj;
            if (h.mHref != null)
            {
                builder.setSpan(new URLSpan(h.mHref), where, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static class Href
    {
        String mHref;

        Href(String href)
        {
            this.mHref = href;
        }
    }
}
