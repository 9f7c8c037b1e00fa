/*
 * Holds the writing state that every handwriting view of a question reads from one lazily created
 * instance: pen or eraser, the drawing type and the geometry listener. Views set and read the
 * fields through getInstance. release drops the instance, so the next getInstance starts again
 * from pen, curve and no listener.
 */
package com.xh.questiontype.constants;

import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 书写状态: 画笔或橡皮、画笔的类型与几何图形的监听; 题目中所有的手写控件共用
 */
public class QTOperateConstant {

    private static QTOperateConstant sInstance;

    /**
     * 0 画笔, 1 橡皮
     */
    private int mPaintOrErase;
    private DrawType mDrawType = DrawType.CURVE;
    private HandWritingView.IGeometryViewListener mGeometryViewListener;

    private QTOperateConstant() {
    }

    public static synchronized QTOperateConstant getInstance() {
        if (sInstance == null) {
            sInstance = new QTOperateConstant();
        }
        return sInstance;
    }

    /**
     * 恢复默认的书写状态(画笔, 曲线, 没有监听)
     */
    public static synchronized void release() {
        // References obtained before release keep their old state; only later getInstance calls
        // see the defaults.
        sInstance = null;
    }

    public int getPaintOrErase() {
        return mPaintOrErase;
    }

    public void setPaintOrErase(int paintOrErase) {
        mPaintOrErase = paintOrErase;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    public void setDrawType(DrawType drawType) {
        // A null drawing type falls back to CURVE, so getDrawType never returns null.
        mDrawType = drawType == null ? DrawType.CURVE : drawType;
    }

    public HandWritingView.IGeometryViewListener getGeometryViewListener() {
        return mGeometryViewListener;
    }

    public void setGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        mGeometryViewListener = geometryViewListener;
    }
}
