package com.xh.questiontype.holder;

/**
 * 分段题中一个分隔符的状态
 */
public class SectionClickHolder {

    /**
     * 分隔符前一个字在题干文本中的下标
     */
    public int sectionIndex;

    /**
     * -1 未设置, 0 未选中, 1 选中, 2 错误, 3 只占空间
     */
    public int sectionStatus = -1;

    /**
     * 分隔符颜色, -1 按状态取色
     */
    public int color = -1;

    /**
     * 分隔符在题干富文本中的起止位置
     */
    public int start;

    public int end;

    /**
     * 是否可以点击切换
     */
    public boolean isCanChange;
}
