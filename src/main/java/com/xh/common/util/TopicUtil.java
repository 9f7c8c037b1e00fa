/*
 * Maps a font-size type to a two-element array: index 0 is the text size and index 1 is the image
 * scale factor.
 */
package com.xh.common.util;

import android.content.Context;

public class TopicUtil {

    /**
     * 根据字号类型取文字大小和图片缩放倍数
     *
     * @param context
     * @return 23 图片是原宽度1.2倍
     * 26 图片是原宽度1.4倍
     * 其他 图片是原宽度
     */
    public static float[] getTextAndImgSizeByType(Context context, int type) {
        float[] ids = new float[2];
        // Only 23 and 26 are special: type 26 gives {26, 1.4}, and anything else, such as 20,
        // gives {19, 1}.
        switch (type) {
            case 23:
                ids[0] = 23f;
                ids[1] = 1.2f;
                break;
            case 26:
                ids[0] = 26f;
                ids[1] = 1.4f;
                break;
            default:
                ids[0] = 19f;
                ids[1] = 1f;
                break;
        }
        return ids;
    }
}
