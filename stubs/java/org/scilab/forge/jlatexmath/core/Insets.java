/*
 * Stand-in for org.scilab.forge.jlatexmath.core.Insets of the Android jlatexmath port (not
 * served): the space around a drawn formula, in pixels.
 */
package org.scilab.forge.jlatexmath.core;

public class Insets {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
