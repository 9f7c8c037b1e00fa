package com.xh.common.constants

object Params {
    /**
     * 字符串
     */
    val BEAN = "bean"
    /**
     * List<Bean>
     */
    val BEANS = "beans"
    /**
     * 是否可选中
     */
    val CAN_CHECK = "canCheck"
    /**
     * 序号
     */
    val NUMBER = "number"
    val POSITION = "position"
    val COACH_BOOK = "COACH_BOOK"
    val COACH_CATALOGS = "COACH_CATALOGS"

    val CODE_10 = 0x0A
    val TYPE = "type"
    val DATA = "data"

    /**
     * 来自于目录界面（即作业设置进入）0
     * 来自于校样（即校样设置进入）1
     * 来自订阅设置 2
     */
    val SENCE = "sence"
    val BOOKID = "bookid"

    /**
     * 是否要显示删除或小红点
     * @{true} 显示 {@false} 不显示
     */
    val SHOW = "show"
}
