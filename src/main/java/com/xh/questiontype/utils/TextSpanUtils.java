package com.xh.questiontype.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * 描述: textSpan 绘制背景工具类 <br>
 */
public class TextSpanUtils {

    /**
     * 绘制指定范围区域，三条直线代表上、中、下坐标
     *
     * @param rect      指定范围
     * @param paint     绘制相关参数类
     * @param canvas    绘制面板
     * @param x         x
     * @param yMiddle   middle
     * @param yAscent   上
     * @param yBaseline 下
     */
    public static void drawRange(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull RectF rect, float x, int
            yAscent, int yMiddle, int yBaseline) {
        // This is a debug overlay: a grey fill, then red ascent, green middle and blue baseline
        // lines, each as wide as rect starting at x. The paint is left blue afterwards.
        float width = rect.width();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(x, yAscent, x + width, yAscent, paint);
        paint.setColor(Color.GREEN);
        canvas.drawLine(x, yMiddle, x + width, yMiddle, paint);
        paint.setColor(Color.BLUE);
        canvas.drawLine(x, yBaseline, x + width, yBaseline, paint);
    }


}
