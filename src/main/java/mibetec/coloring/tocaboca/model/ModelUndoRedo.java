/*
 * One undo/redo step: the Point together with the colors before and after, enough to restore
 * either.
 */
package mibetec.coloring.tocaboca.model;

import android.graphics.Point;

public class ModelUndoRedo {
    public Point  points;
    public int old_color;
    public int  new_color;

    public ModelUndoRedo(Point points, int old_color, int new_color) {
        this.points = points;
        this.old_color = old_color;
        this.new_color = new_color;
    }
}
