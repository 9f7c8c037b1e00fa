package com.evtatec.util;

/** Number helpers for the affine transform. */
public final class Numbers {
  private static final double EPSILON = 1e-6;

  private Numbers() {
  }

  /** True when a and b differ by less than a millionth. */
  public static boolean isNear(double a, double b) {
    return Math.abs(a - b) < EPSILON;
  }

  public static int hashCode(double value) {
    return Double.valueOf(value).hashCode();
  }
}
