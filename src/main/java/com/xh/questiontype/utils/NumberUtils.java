/*
 * Parses integers with a fallback value and rounds doubles to a chosen number of decimals.
 */
package com.xh.questiontype.utils;

public class NumberUtils {

    public static int parseInt(String string, int def) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static double keepDecimalPoint(double src, int decimal) {
        // Scales, rounds half up, then scales back: 3.14159 with decimal 2 gives 314.159, then
        // 314, then 3.14.
        double figure = Math.pow(10, decimal);
        double compute = Math.round(src * figure);
        return compute / figure;
    }

}
