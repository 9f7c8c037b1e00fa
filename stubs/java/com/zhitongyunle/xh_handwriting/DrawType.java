/*
 * Stand-in for com.zhitongyunle.xh_handwriting.DrawType of the handwriting SDK, which is not
 * available here: the pen's stroke type. CURVE is free writing; every other type draws a shape
 * from the pen-down point to the pen-up point that stays editable until it is saved.
 */
package com.zhitongyunle.xh_handwriting;

public enum DrawType {
    CURVE, LINE, DASH, DASHLINE, ARROW, NUMBER_AXIS, COORDINATE, RECTANGLE, TRIANGLE, OVAL, TRAPEZIUM,
    CIRCLE, CIRCLE_INCLUSIVE_CENTER, ARC
}
