package com.xh.questiontype.format;

/**
 * 一次匹配的起止位置, 未匹配时均为 -1
 */
public class QTMatchResult {

    private int start = -1;

    private int end = -1;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
