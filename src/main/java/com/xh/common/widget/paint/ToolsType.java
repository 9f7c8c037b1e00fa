/*
 * Lists the items that PaintsView.onItemClick handles, each carrying a label text and an icon
 * resource id. The first fourteen are drawing tools and the last three are font sizes.
 */
package com.xh.common.widget.paint;

import android.support.annotation.NonNull;

import com.xh.aqckunc.R;

public enum ToolsType {

    CURVE("书写", R.mipmap.ic_shuxie),//曲线
    LINE("直线", R.mipmap.ic_zhixian),//直线
    DASH("虚线", R.mipmap.ic_xuxian),//虚线
    DASH_LINE("虚直线", R.mipmap.ic_xuzhixian),//点虚线
    ARROW("箭头", R.mipmap.ic_jiantou),//箭头
    NUMBER_AXIS("数轴", R.mipmap.ic_shuzhou),//数轴
    COORDINATE("坐标轴", R.mipmap.ic_zuobiaozhou),//坐标轴
    RECTANGLE("矩形", R.mipmap.ic_juxing),//矩形
    TRIANGLE("三角形", R.mipmap.ic_sanjiao),//三角形
    OVAL("椭圆", R.mipmap.ic_tuoyuan),//椭圆
    TRAPEZIUM("梯形", R.mipmap.ic_tixing),//梯形
    RIGHT_CIRCLE("正圆", R.mipmap.ic_zhenyuan),//正圆
    DOT_CIRCLE("正圆*", R.mipmap.ic_zhengyanxin),//正圆心
    ARC("圆弧", R.mipmap.ic_yuanhu),//圆弧
    /**
     * Size entries carry 0 as their icon id, so they have a label but no icon resource.
     */
    BIG("大", 0),
    GREAT("很大", 0),
    SUPER_BIG("超级大", 0),
    ;

    @NonNull
    private String text;
    private int iconResId;

    ToolsType(@NonNull String text, int iconResId) {
        this.text = text;
        this.iconResId = iconResId;
    }

    @NonNull
    public String getText() {
        return text;
    }

    /**
     * Returns the icon resource id.
     */
    public int getObj() {
        return iconResId;
    }
}
