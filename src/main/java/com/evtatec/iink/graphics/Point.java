package com.evtatec.iink.graphics;

/** A point in the plane, moved in place by Transform.apply. */
public class Point {
  public float x;
  public float y;

  public Point(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
