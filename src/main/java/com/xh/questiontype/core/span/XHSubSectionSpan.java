/*
 * Clickable span for a segment separator whose color comes from its SectionClickHolder. An
 * explicit holder color wins; otherwise the status picks blue, red, transparent or gray. The color
 * is computed into mColor at construction and in updateSectionColor, and updateDrawState only
 * reads it. Changes to the holder therefore show only after updateSectionColor and a redraw.
 * Clicks reach the visitor's click listener only while the holder's isCanChange is true.
 */
package com.xh.questiontype.core.span;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.base.XHNodeVisitor;
import com.xh.questiontype.holder.SectionClickHolder;

/**
 * 分段题中字与字之间的分隔符, 颜色表示状态: 灰色未选, 蓝色选中, 红色错误, 透明只占空间。
 * 可切换时点击回调 onSubSectionClick。
 */
public class XHSubSectionSpan extends ClickableSpan {

    private final SectionClickHolder mSectionHolder;

    /**
     * 所属的题干, 点击时取其当前的点击监听
     */
    private final XHNodeVisitor mNodeVisitor;

    private int mColor;

    public XHSubSectionSpan(@NonNull SectionClickHolder sectionHolder, @NonNull XHNodeVisitor nodeVisitor) {
        mSectionHolder = sectionHolder;
        mNodeVisitor = nodeVisitor;
        updateSectionColor();
    }

    public SectionClickHolder getSectionHolder() {
        return mSectionHolder;
    }

    /**
     * 按 holder 的颜色(未设置时按状态)更新分隔符颜色, 需要刷新控件后显示
     */
    public void updateSectionColor() {
        // A holder color of -1 means "not set"; any other value is used as is and the status is
        // ignored.
        if (mSectionHolder.color != -1) {
            mColor = mSectionHolder.color;
            return;
        }
        switch (mSectionHolder.sectionStatus) {
            case QTConstants.SectionImgStatus.SECTION_CHECKED:
                mColor = QTConstants.PenColor.BLUE;
                break;
            case QTConstants.SectionImgStatus.SECTION_WRONG:
                mColor = QTConstants.PenColor.RED;
                break;
            case QTConstants.SectionImgStatus.SECTION_SPACE:
                mColor = Color.TRANSPARENT;
                break;
            // Unselected and any unknown status both fall back to gray.
            default:
                mColor = QTConstants.QTColor.GRAY;
                break;
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mSectionHolder.isCanChange) {
            // The listener is looked up at click time, so a listener replaced on the visitor also
            // applies to spans that already exist.
            mNodeVisitor.getSpanClickListener().onSubSectionClick(this);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        // ClickableSpan underlines by default; the separator turns it off.
        ds.setUnderlineText(false);
    }
}
