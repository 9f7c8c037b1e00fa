/*
 * Stand-in for com.zhitongyunle.xh_handwriting.HandWritingViewHelper of the handwriting SDK, which
 * is not available here: puts stored strokes (the text HandWritingView.getStrokes gives) into a
 * view, measures them and merges several stroke texts into one.
 */
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandWritingViewHelper {

    public static final String STROKE_WIDTH = "stroke_width";
    public static final String STROKE_HEIGHT = "stroke_height";

    /**
     * A new off-screen view holding the strokes (its bitmap takes their size), or null when there
     * are none.
     */
    public static HandWritingView getHandWriteViewByStroke(Context context, String strokes, boolean fitStrokes) {
        return getHandWriteViewByStroke(context, strokes, -1, fitStrokes);
    }

    public static HandWritingView getHandWriteViewByStroke(Context context, String strokes, int minHeight, boolean fitStrokes) {
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        return getHandWriteViewByStroke(new HandWritingView(context), strokes, minHeight, fitStrokes);
    }

    public static HandWritingView getHandWriteViewByStroke(HandWritingView target, String strokes, boolean fitStrokes) {
        return getHandWriteViewByStroke(target, strokes, -1, fitStrokes);
    }

    /**
     * Loads the strokes into target and makes it at least minHeight tall (-1: no minimum) and,
     * with fitStrokes, at least as tall as the strokes reach; without it the writing area keeps its
     * height, as an answer area sized by its owner does.
     */
    public static HandWritingView getHandWriteViewByStroke(HandWritingView target, String strokes, int minHeight, boolean fitStrokes) {
        target.restoreToImage(strokes);
        int height = minHeight;
        if (fitStrokes) {
            height = Math.max(height, HandWritingView.Stroke.bottom(HandWritingView.Stroke.parse(strokes)));
        }
        if (height > 0) {
            target.setMinimumHeight(height);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (params != null && params.height > 0 && params.height < height) {
                params.height = height;
                target.setLayoutParams(params);
            }
        }
        return target;
    }

    /**
     * The size the strokes reach, in pixels from the view's top left: "stroke_width" and
     * "stroke_height"; null when there are no strokes.
     */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        List<HandWritingView.Stroke> list = HandWritingView.Stroke.parse(strokes);
        if (list.isEmpty()) {
            return null;
        }
        Map<String, Integer> map = new HashMap<>();
        map.put(STROKE_WIDTH, HandWritingView.Stroke.right(list));
        map.put(STROKE_HEIGHT, HandWritingView.Stroke.bottom(list));
        return map;
    }

    /**
     * The strokes of every argument in one text; null and empty ones add nothing.
     */
    public static String mergeStrokes(String... strokes) {
        StringBuilder builder = new StringBuilder();
        if (strokes != null) {
            for (String stroke : strokes) {
                if (TextUtils.isEmpty(stroke)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(stroke);
            }
        }
        return builder.toString();
    }
}
