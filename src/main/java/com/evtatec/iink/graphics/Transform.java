/*
 * Holds a 2D affine transform as six doubles and maps a point with x' = x*xx + y*yx + tx and y' =
 * x*xy + y*yy + ty. Translate, scale and rotate all compose by right-multiplication through
 * multiply, multiply_XY or multiply_T. Each new step therefore acts on points before the steps
 * already stored. Every mutator edits the public fields in place, and invert replaces the matrix
 * with its inverse. equals compares fields exactly, while isNear uses the tolerance of
 * Numbers.isNear.
 */
package com.evtatec.iink.graphics;

import com.evtatec.util.Numbers;

public class Transform {
  public double xx;
  public double yx;
  public double tx;
  public double xy;
  public double yy;
  public double ty;

  public Transform(double xx, double yx, double tx, double xy, double yy, double ty) {
    this.xx = xx;
    this.yx = yx;
    this.tx = tx;
    this.xy = xy;
    this.yy = yy;
    this.ty = ty;
  }

  /**
   * Identity: ones on xx and yy, no rotation, no translation.
   */
  public Transform() {
    this(1, 0, 0, 0, 1, 0);
  }

  public Transform(Transform transform) {
    this(transform.xx, transform.yx, transform.tx, transform.xy, transform.yy, transform.ty);
  }

  /**
   * Unlike equals, this accepts small rounding differences in each of the six fields.
   */
  public final boolean isNear(Transform m) {
    return (Numbers.isNear(xx, m.xx)
        && Numbers.isNear(xy, m.xy)
        && Numbers.isNear(yx, m.yx)
        && Numbers.isNear(yy, m.yy)
        && Numbers.isNear(tx, m.tx)
        && Numbers.isNear(ty, m.ty));
  }

  public final void invert() {
    // inverse
    final double a = this.xx;
    final double b = this.yx;
    final double c = this.tx;
    final double d = this.xy;
    final double e = this.yy;
    final double f = this.ty;
    // Only the 2x2 linear part decides invertibility, never the translation. The 1e-10 bound is
    // absolute, so a uniform scale of 1e-6 (det 1e-12) is rejected as well.
    final double det = a * e - b * d;
    if (Math.abs(det) < 0.0000000001) {
      throw new IllegalStateException("non invertible matrix");
    }

    this.xx = e / det;
    this.yx = -b / det;
    // The inverse translation is minus the inverted linear part applied to (tx, ty). Example:
    // xx=yy=2 and tx=3 give det 4, xx=0.5 and tx=(0-6)/4=-1.5, so x=3 maps back to 0.
    this.tx = (b * f - c * e) / det;
    this.xy = -d / det;
    this.yy = a / det;
    this.ty = -(a * f - c * d) / det;
  }

  public final void multiply(Transform m) {
    multiply(m.xx, m.yx, m.tx, m.xy, m.yy, m.ty);
  }

  public final void multiply(
      double xx2, double yx2, double tx2, double xy2, double yy2, double ty2) {
    // All six results go into locals before any field is written, because every formula reads the
    // old values. The argument matrix acts on points first and this one second.
    final double xx1 = this.xx * xx2 + this.yx * xy2;
    final double xy1 = this.xy * xx2 + this.yy * xy2;
    final double yx1 = this.xx * yx2 + this.yx * yy2;
    final double yy1 = this.xy * yx2 + this.yy * yy2;
    final double tx1 = this.xx * tx2 + this.yx * ty2 + this.tx;
    final double ty1 = this.xy * tx2 + this.yy * ty2 + this.ty;

    this.xx = xx1;
    this.xy = xy1;
    this.yx = yx1;
    this.yy = yy1;
    this.tx = tx1;
    this.ty = ty1;
  }

  /**
   * Same as multiply with a zero translation on the right, so tx and ty stay unchanged.
   */
  private final void multiply_XY(double _xx, double _yx, double _xy, double _yy) {
    final double xx = this.xx * _xx + this.yx * _xy;
    final double xy = this.xy * _xx + this.yy * _xy;
    final double yx = this.xx * _yx + this.yx * _yy;
    final double yy = this.xy * _yx + this.yy * _yy;

    this.xx = xx;
    this.xy = xy;
    this.yx = yx;
    this.yy = yy;
  }

  private final void multiply_T(double _tx, double _ty) {
    // The offset is passed through the current linear part, so translation happens in local
    // coordinates rather than being added straight to tx and ty.
    final double tx = this.xx * _tx + this.yx * _ty + this.tx;
    final double ty = this.xy * _tx + this.yy * _ty + this.ty;

    this.tx = tx;
    this.ty = ty;
  }

  public final void translate(double tx, double ty) {
    multiply_T(tx, ty);
  }

  public final void scale(double s) {
    multiply_XY(s, 0, 0, s);
  }

  public final void scale(double sx, double sy) {
    multiply_XY(sx, 0, 0, sy);
  }

  public final void rotate(double angle) {
    final double cos = Math.cos(angle);
    final double sin = Math.sin(angle);
    rotate(cos, sin);
  }

  public final void rotate(double angle, double x, double y) {
    final double cos = Math.cos(angle);
    final double sin = Math.sin(angle);
    rotate(cos, sin, x, y);
  }

  public final void rotate(double cos, double sin) {
    multiply_XY(cos, -sin, sin, cos);
  }

  public final void rotate(double cos, double sin, double x, double y) {
    // Rotates about the pivot (x, y) using translation p - R·p. Example: cos 0, sin 1, pivot (1,
    // 0) gives tx 1 and ty -1, and the pivot maps to itself.
    multiply(cos, -sin, (-cos * x + sin * y) + x, sin, cos, (-sin * x - cos * y) + y);
  }

  public final Point apply(float x, float y) {
    // Computed in double, then narrowed to float.
    float _x = (float) (x * xx + y * yx + tx);
    float _y = (float) (x * xy + y * yy + ty);
    return new Point(_x, _y);
  }

  public final void apply(Point p) {
    float _x = (float) (p.x * xx + p.y * yx + tx);
    float _y = (float) (p.x * xy + p.y * yy + ty);

    p.x = _x;
    p.y = _y;
  }

  public final void apply(Point[] points) {
    apply(points, 0, points.length);
  }

  /**
   * Points are changed one by one, so an index+size past the array end throws
   * ArrayIndexOutOfBoundsException after the earlier points were already moved.
   */
  public final void apply(Point[] points, int index, int size) {
    for (int i = 0; i < size; ++i) {
      Point p = points[index + i];
      apply(p);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (o == null || !(o instanceof Transform)) {
      return false;
    }

    Transform t = (Transform) o;
    // Exact == per field: a NaN field is never equal, and 0.0 equals -0.0.
    return xx == t.xx
        && xy == t.xy
        && yx == t.yx
        && yy == t.yy
        && tx == t.tx
        && ty == t.ty;
  }

  @Override
  public int hashCode() {
    return Numbers.hashCode(xx)
        ^ Numbers.hashCode(xy)
        ^ Numbers.hashCode(yx)
        ^ Numbers.hashCode(yy)
        ^ Numbers.hashCode(tx)
        ^ Numbers.hashCode(ty);
  }

  @Override
  public final String toString() {
    // The printed order differs from the constructor's: xy comes second and tx fifth.
    return String.format(
        "Transform(%g, %g, %g, %g, %g, %g)", xx, xy, yx, yy, tx, ty);
  }
}
