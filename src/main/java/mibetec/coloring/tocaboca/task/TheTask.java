/*
 * Flood-fills a bitmap with a color held in a Paint, records each fill for undo and redo, and
 * refreshes an ImageView as pixels change. floodFill(Point) stores the paint color, the point and
 * its current pixel, then runs a scanline fill bounded by dark gray pixels and by pixels already
 * in the paint color. undo refills from the last entry's point with its old color and redo with
 * its new one, moving entries between the two lists. The view is set directly on the calling
 * thread after every pixel.
 */
package mibetec.coloring.tocaboca.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import mibetec.coloring.tocaboca.model.ModelImagePoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TheTask extends AsyncTask<Void, Void, Void> {

	private final Bitmap bmp;
	private Point pt;
	private int targetColor, replacementColor;
	private ImageView imageV;
	private List<ModelImagePoint> undo_list = new ArrayList<ModelImagePoint>();
	private List<ModelImagePoint> redo_list = new ArrayList<ModelImagePoint>();
	/**
	 * Current paint color, white by default and changed only by setPaintColor.
	 */
	private Paint paint = new Paint();

	public TheTask(Bitmap bmp) {
		this.bmp = bmp;
		paint.setColor(Color.WHITE);
	}

	public TheTask(Bitmap bmp, ImageView imageV) {
		this.imageV = imageV;
		this.bmp = bmp;
		paint.setColor(Color.WHITE);

	}

	public void floodFill(Point pt_local) {
		// Coordinates at or past the width or height are ignored; the entry is stored before the
		// fill.
		if (pt_local.y < bmp.getHeight() && pt_local.x < bmp.getWidth()) {

			int old_color = bmp.getPixel(pt_local.x, pt_local.y);

			undo_list.add(new ModelImagePoint(paint.getColor(), pt_local, old_color));
			fillColorAbsolute(pt_local);
			Log.e("pixel=", undo_list.size()+"");
		}
	}

	private void fillColorAbsolute(Point pt) {
		final int startPixNewColour = bmp.getPixel(pt.x, pt.y);
		final int repColor = paint.getColor();
		// Signed comparison: opaque black and colors whose int is lower start no fill.
		if (startPixNewColour > Color.BLACK) {

			floodFill(bmp, pt, startPixNewColour, repColor);
		}

	}

	public int getUndoSize() {
		return undo_list.size();
	}

	public int getRedoSize() {
		return redo_list.size();
	}

	public Bitmap getBitmap() {
		return this.bmp;
	}

	public void setPaintColor(int replacementColor_local) {
		// Tell Task to set Paint colour

		if (replacementColor_local <= Color.BLACK) {
			// Keeps the paint above opaque black in that test; Color.BLACK becomes 0xFF000001.
			replacementColor_local = Color.BLACK + 1;
		}
		paint.setColor(replacementColor_local);
	}

	public void undo() {
		Log.e("modelUndolist==", undo_list.size() + "");
		if (undo_list.size() > 0) {
			ModelImagePoint modelUndolist = undo_list
					.get(undo_list.size() - 1);
			Log.e("modelUndolist==",
					modelUndolist.color
							+ "=="
							+ bmp.getPixel(modelUndolist.point.x,
									modelUndolist.point.y));
			// The target is the pixel now at the point, and old_color is the fill, so the region
			// returns to its earlier color.
			floodFill(bmp, modelUndolist.point,
					bmp.getPixel(modelUndolist.point.x, modelUndolist.point.y),
					modelUndolist.old_color);

			redo_list.add(undo_list.get(undo_list.size() - 1));
			undo_list.remove(undo_list.size() - 1);
		}

	}

	public void redo() {
		Log.e("modelUndolist==", redo_list.size() + "");
		if (redo_list.size() > 0) {
			ModelImagePoint modelUndolist = redo_list
					.get(redo_list.size() - 1);

			// Repaints with the entry's color; old_color only feeds the equality check.
			floodFill(bmp, modelUndolist.point, modelUndolist.old_color,
					modelUndolist.color);

			undo_list.add(redo_list.get(redo_list.size() - 1));
			redo_list.remove(redo_list.size() - 1);
		}

	}

	/**
	 * For each seed it walks left to the run's start, fills right up to a border and queues one
	 * seed per stretch above and below. Equal colors, such as white over white, change nothing.
	 */
	public void floodFill(Bitmap bitmap, Point pt,
			final int targetColor, final int replacementColor) {
		imageV.setImageBitmap(bitmap);
		this.pt = pt;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		int x;

		int y;

		if (targetColor != replacementColor) {

			final LinkedList<Point> que = new LinkedList<Point>();
			do {
				// Set starting point
				x = pt.x;
				y = pt.y;

				// Go left until pixel colour is NOT clicked one
				while (x > 0) {
					if (isBlack(bitmap.getPixel(x - 1, y),
							replacementColor))
						break;
					x--;
				}

				boolean spanUp = false;
				boolean spanDown = false;

				// Moving towards right
				while (x < width) {
					// Break loop when we reach 'Black' border
					if (isBlack(bitmap.getPixel(x, y), replacementColor))
						break;

					// Fill pixel with repColour
					bitmap.setPixel(x, y, replacementColor);
					imageV.setImageBitmap(bitmap);

					// The flag gives a stretch of fillable pixels one seed; a border resets it so
					// the next stretch is seeded too.
					if (!spanUp && y > 0
							&& !isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
						que.add(new Point(x, y - 1));
						spanUp = true;
					} else if (spanUp && y > 0
							&& isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
						spanUp = false;
					}

					if (!spanDown && y < height - 1
							&& !isBlack(bitmap.getPixel(x, y + 1), replacementColor)) {
						que.add(new Point(x, y + 1));
						spanDown = true;
					} else if (spanDown && y < height - 1
							&& isBlack(bitmap.getPixel(x, y + 1), replacementColor)) {
						spanDown = false;
					}

					x++;
				}
				// Seeds filled since queuing stop at once, as the fill color counts as a border;
				// null ends the loop.
				pt = que.poll();
			} while (pt != null);
		}
	}

	/**
	 * Border when red, green and blue are equal and below 150, or the pixel equals the fill color;
	 * 0xFF646464 is one, 0xFF969696 is not.
	 */
	private boolean isBlack(int currentColor, int targetColor) {
		return (Color.red(currentColor) == Color.green(currentColor)
				&& Color.green(currentColor) == Color.blue(currentColor) && Color
					.red(currentColor) < 150)
				|| (currentColor == targetColor);
	}

	@Override
	protected Void doInBackground(Void... params) {

		bmp.getPixel(pt.x, pt.y);
		floodFill(bmp, pt, targetColor, replacementColor);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onPostExecute();
	}

	private void onPostExecute() {

		imageV.setImageBitmap(bmp);
	}
}
