/*
 * Pairs a Point with a color; the two-argument constructor leaves old_color at 0, while the
 * three-argument one also records it.
 */
package mibetec.coloring.tocaboca.model;

import android.graphics.Point;

public class ModelImagePoint {
    public int color ;
    public int old_color;

    public ModelImagePoint(int color, Point point) {
        this.color = color;
        this.point = point;
    }

    public ModelImagePoint(int color, Point point, int old_color) {
        this.color = color;
        this.old_color = old_color;
        this.point = point;
    }
    public Point point ;
}
