/*
 * Handles p elements with an optional text-align. start calls handleXHP, then scans the style
 * attribute for text-align and remembers the alignment and the builder offset. end calls handleXHP
 * again and, if an alignment was found, sets an AlignmentSpan from that offset to the current end.
 * The two fields carry state from start to the matching end.
 */
package com.xh.questiontype.core.tag;

import android.support.annotation.NonNull;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.synevia.format.impl.QTQuestionFormatUtils;
import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

/**
 * @Function 标签p ， 支持 text-align 对齐样式
 */
public class TagP extends XHTagHandler
{

    public static final String TAG_NAME = "p";

    /**
     * 段落对齐标志
     */
    private Alignment mAlignment;

    /**
     * 记录当前p标签的起始位置，方便添加对齐标志
     */
    private int mAlignmentStart;

    public TagP()
    {
        super(TAG_NAME);
    }

    @Override
    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        // 前置换行
        handleXHP(builder);

        // reset
        mAlignment = null;

        String style = node.attr("style");

        // 对齐也算样式
        if (!QTQuestionFormatUtils.isStrEmpty(style))
        {
            // 段落对齐判断
            String[] settings = style.split(";");
            for (String setting : settings)
            {
                // Splitting at the first colon only keeps values that contain colons whole.
                int index = setting.indexOf(":");
                if (index == -1)
                {
                    continue;
                }

                String key = setting.substring(0, index).trim();
                String value = setting.substring(index + 1).trim();
                // The key matches in any case. A value other than center, right or left leaves
                // mAlignment unchanged, so "text-align:justify" alone gives no span.
                if ("text-align".equalsIgnoreCase(key))
                {
                    if ("center".equalsIgnoreCase(value))
                    {
                        mAlignment = Alignment.ALIGN_CENTER;
                    }
                    else if ("right".equalsIgnoreCase(value))
                    {
                        // ALIGN_OPPOSITE puts the text on the right in left-to-right text.
                        mAlignment = Alignment.ALIGN_OPPOSITE;
                    }
                    else if ("left".equalsIgnoreCase(value))
                    {
                        mAlignment = Alignment.ALIGN_NORMAL;
                    }

                    // Taken after the leading handleXHP, so the leading break lies outside the
                    // aligned range, while the trailing one added in end lies inside it.
                    mAlignmentStart = builder.length();
                }
            }
        }
    }

    @Override
    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        // 尾部换行
        handleXHP(builder);

        if (mAlignment != null)
        {
            builder.setSpan(new AlignmentSpan.Standard(mAlignment), mAlignmentStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
