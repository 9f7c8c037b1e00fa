/*
 * Maps the xhp tag to the inherited handleXHP call, which runs once when the node opens and again
 * when it closes, so the same step brackets the element's content.
 */
package com.xh.questiontype.core.xhtag;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.xh.questiontype.core.base.XHTagHandler;

import org.jsoup.nodes.Node;

public class XHTagP extends XHTagHandler {

    public static final String TAG_NAME = "xhp";

    public XHTagP() {
        super(TAG_NAME);
    }


    @Override
    public void start(SpannableStringBuilder xhtml, @NonNull Node node) {
        handleXHP(xhtml);
    }

    @Override
    public void end(SpannableStringBuilder xhtml, @NonNull Node node) {

        handleXHP(xhtml);
    }
}
