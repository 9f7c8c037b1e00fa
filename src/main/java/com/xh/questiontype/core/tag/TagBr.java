/*
 * Handles the br element. start adds nothing, and end only calls the inherited handleBr, because a
 * line break has no content of its own to wrap.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签br
 */
public class TagBr extends XHTagHandler
{

    public static final String TAG_NAME = "br";

    public TagBr()
    {
        super(TAG_NAME);
    }

    @Override
    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {

    }

    @Override
    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        handleBr(builder);
    }
}
