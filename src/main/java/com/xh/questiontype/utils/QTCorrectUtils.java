package com.xh.questiontype.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.questiontype.QTConfiguration;

/**
 * 批改相关的工具方法
 */
public class QTCorrectUtils {

    /**
     * 把批改标识(批改结果或改分控件)放到配置的位置: 右上或右下
     *
     * @param correctLayout 批改标识, 位于作答区域的 FrameLayout 中
     */
    public static void updateCorrectLayoutGravity(View correctLayout) {
        if (correctLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = correctLayout.getLayoutParams();
        // Only a child of a FrameLayout can be placed by gravity; any other parent is left as it is.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = QTConfiguration.getCorrectProofreadGravity();
            correctLayout.setLayoutParams(layoutParams);
        }
    }
}
