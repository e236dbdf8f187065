/*
 * Flood-fills regions of a shared bitmap, shows the result in an ImageView and keeps undo and redo
 * lists of fills. Run as an AsyncTask, doInBackground records the tap and runs a scanline fill
 * bounded by dark gray pixels and by pixels already in the fill color, posting the bitmap to the
 * view after each row. floodFill(Point) records the pixel under the point and runs a queue fill
 * that matches one exact color. undo and redo rerun the scanline fill with an entry's old or new
 * color and move the entry between the lists. SeedFill_3 is a separate recursive exact-color line
 * fill.
 */
package mibetec.coloring.tocaboca.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import mibetec.coloring.tocaboca.model.ModelImagePoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TheColorTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	private final Bitmap bmp;
	private Point pt;
	private int targetColor, replacementColor;
	private ImageView imageV;
	/**
	 * Each entry holds the painted color, the point and the color found there before. The last
	 * element is the newest, so undo and redo both work from the end of their lists.
	 */
	private List<ModelImagePoint> undo_list = new ArrayList<ModelImagePoint>();
	private List<ModelImagePoint> redo_list = new ArrayList<ModelImagePoint>();

	public TheColorTask(Context context, Bitmap bmp, final Point pt,
			int targetColor, int replacementColor, ImageView imageV) {
		this.bmp = bmp;
		this.pt = pt;
		this.replacementColor = replacementColor;
		this.targetColor = targetColor;
		this.imageV = imageV;

	}

	/**
	 * Leaves pt null and both colors at 0 until setPaintColor or a fill call supplies them.
	 */
	public TheColorTask(Bitmap bmp, ImageView imageV) {
		this.bmp = bmp;
		this.imageV = imageV;

	}

	public void floodFill(Point pt_local) {
		// Only coordinates at or past the width or height are rejected. The entry is stored before
		// the fill so undo can restore old_color from the same point.
		if (pt_local.y < bmp.getHeight() && pt_local.x < bmp.getWidth()) {

			int old_color = bmp.getPixel(pt_local.x, pt_local.y);

			undo_list.add(new ModelImagePoint(replacementColor, pt_local,
					old_color));
			fillColorAbsolute(pt_local);

		}
	}

	private void fillColorAbsolute(Point pt) {
		final int startPixNewColour = bmp.getPixel(pt.x, pt.y);

		// Signed int comparison: opaque black (0xFF000000) starts no fill, nor does any color
		// whose int is lower, such as one with alpha 0x80 to 0xFE.
		if (startPixNewColour > Color.BLACK) {
			FloodFill(bmp, pt, startPixNewColour, replacementColor);
		}

	}

	public void setPaintColor(int replacementColor_local) {
		// Tell Task to set Paint colour

		if (replacementColor_local <= Color.BLACK) {
			// Keeps the paint above opaque black in that signed test; for example, Color.BLACK
			// becomes 0xFF000001.
			replacementColor_local = Color.BLACK + 1;
		}

		this.replacementColor = replacementColor_local;
	}

	public int getUndoSize() {
		return undo_list.size();
	}

	public int getRedoSize() {
		return redo_list.size();
	}

	/**
	 * Queue fill of the 4-connected region equal to targetColor. Each polled point grows into a
	 * row run, walking left from it and right from its neighbour, and every matching pixel above
	 * or below the run is queued. The view is reset after every pixel.
	 */
	private void FloodFill(Bitmap img, Point node, int targetColor,
			int replacementColor) {
		Queue<Point> q = new LinkedList<Point>();
		q.add(node);

		while (q.size() > 0) {
			Point n = q.poll();
			// A point queued twice is skipped once an earlier run has recolored it.
			if (img.getPixel(n.x, n.y) != targetColor)
				continue;
			// w starts right of n because the left walk fills n and moves n.x away.
			Point w = new Point(n.x + 1, n.y);
			while (n.x >= 0 && img.getPixel(n.x, n.y) == targetColor) {

				img.setPixel(n.x, n.y, replacementColor);
				imageV.setImageBitmap(img);
				if (n.y > 0 && img.getPixel(n.x, n.y - 1) == targetColor)
					q.add(new Point(n.x, n.y - 1));
				if (n.y < img.getHeight() - 1
						&& img.getPixel(n.x, n.y + 1) == targetColor)
					q.add(new Point(n.x, n.y + 1));
				n.x--;
			}
			while (w.x < img.getWidth()
					&& img.getPixel(w.x, w.y) == targetColor) {

				img.setPixel(w.x, w.y, replacementColor);
				imageV.setImageBitmap(img);
				if (w.y > 0 && img.getPixel(w.x, w.y - 1) == targetColor) {
					q.add(new Point(w.x, w.y - 1));
				}
				if (w.y < img.getHeight() - 1
						&& img.getPixel(w.x, w.y + 1) == targetColor) {
					q.add(new Point(w.x, w.y + 1));
				}
				w.x++;
			}
		}

	}

	/**
	 * Starts the recursion as a one-pixel span at the seed. Equal colors are skipped because
	 * filled pixels would still match OldColor.
	 */
	public void SeedFill_3(Bitmap img, Point seedPoint, int targetColor,
			int replacementColor) {
		if (targetColor != replacementColor) {
			LineFill_3(img, seedPoint.x, seedPoint.x, seedPoint.y,
					replacementColor, targetColor);
		}
	}

	/**
	 * Fills row y outward from the span while pixels equal OldColor and recurses into rows y-1 and
	 * y+1 over each stretch it fills. It stops at rows outside the bitmap.
	 */
	void LineFill_3(Bitmap img, int xl, int xr, int y, int FillColor,
			int OldColor) {

		int maxY = img.getHeight() - 1;
		int maxX = img.getWidth() - 1;
		if (y < 0 || maxY < y)
			return; /* y is out of borders */
		// A left run that reached column 0 passes xl = -1 on to the rows above and below.
		int x, L = Math.max(xl, 0), R = xr;

		// fill in left direction
		for (x = L; x >= 0; --x) {
			if (img.getPixel(x, y) != OldColor)
				break;
			img.setPixel(x, y, FillColor);
			imageV.setImageBitmap(img);
		}
		// x drops below L only when pixel L matched and was filled. So the neighbouring rows are
		// seeded over [x, L], and L then steps past the filled pixel.
		if (x < L) {
			LineFill_3(img, x, L, y - 1, FillColor, OldColor); // note: x is out
																// but fill up
																// to x+1
			LineFill_3(img, x, L, y + 1, FillColor, OldColor); // ^direction
			++L;
		}

		// fill in right direction
		for (x = R; x <= maxX; ++x) {
			if (img.getPixel(x, y) != OldColor)
				break;
			img.setPixel(x, y, FillColor);
			imageV.setImageBitmap(img);
		}
		// Mirror of the left case; R is filled, so the inner scan stops one short of it.
		if (x > R) {
			LineFill_3(img, R, x, y - 1, FillColor, OldColor);
			LineFill_3(img, R, x, y + 1, FillColor, OldColor);
			--R;
		}

		// Fills matching pixels between L and R. When a non-matching pixel ends a run [L, x-1],
		// that run is seeded into both neighbouring rows and x skips the gap.
		for (x = L; x <= R && x <= maxX; ++x) {
			if (img.getPixel(x, y) == OldColor) {
				img.setPixel(x, y, FillColor);
				imageV.setImageBitmap(img);
			} else {
				if (L < x) {
					LineFill_3(img, L, x - 1, y - 1, FillColor, OldColor); // x is out but fill up to x-1
					try {
						LineFill_3(img, L, x - 1, y + 1, FillColor, OldColor); // x is out but fill up to x-1
					} finally {
						++x;
						L = x;
					}
				} else
					++x;
				while (x <= R && x <= maxX) {
					if (img.getPixel(x, y) == OldColor)
						break;
					++x;
				}
				// L becomes the next matching pixel, or R+1, and x steps back so the loop's ++x
				// lands on it.
				L = x--;
			}
		}

	}

	public Bitmap getBitmap() {
		return this.bmp;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The stored old color is the constructor's targetColor, not a pixel read from the bitmap.
		undo_list.add(new ModelImagePoint(replacementColor, pt, targetColor));
		floodFill(bmp, pt, targetColor, replacementColor);
		return null;
	}

	/**
	 * For each seed it walks left to the start of its run, fills right up to a border and queues
	 * one seed per stretch of fillable pixels above and below. Which pixels change is decided by
	 * isBlack, not targetColor.
	 */
	public void floodFill(Bitmap bitmap, Point pt,
			final int targetColor, final int replacementColor) {
		Log.e("j==", "" + replacementColor);
		Log.e("i==", "" + targetColor);

		this.pt = pt;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		int x;

		int y;
		int fillColor;
		// When both colors match the fill would do nothing, so the replacement's lowest blue bit is
		// flipped to stay distinct (adding one would carry and turn white transparent); e.g. target
		// 0xFF336699 fills with 0xFF336698.
		if (targetColor == replacementColor) {
			fillColor = replacementColor ^ 1;
		}

		else {
			fillColor = replacementColor;
		}
		if (targetColor != fillColor) {

			final LinkedList<Point> que = new LinkedList<Point>();
			do {
				// Set starting point
				x = pt.x;
				y = pt.y;

				// Go left until pixel colour is NOT clicked one
				while (x > 0) {
					if (isBlack(bitmap.getPixel(x - 1, y),
							fillColor))
						break;
					x--;
				}

				// A flag stays true across a stretch of fillable pixels in that row so the stretch
				// gets one seed, and it resets at a border so the next stretch gets its own.
				boolean spanUp = false;
				boolean spanDown = false;

				// Moving towards right
				while (x < width) {
					// Break loop when we reach 'Black' border
					if (isBlack(bitmap.getPixel(x, y), fillColor))
						break;

					// Fill pixel with repColour
					bitmap.setPixel(x, y, fillColor);

					if (!spanUp && y > 0
							&& !isBlack(bitmap.getPixel(x, y - 1), fillColor)) {
						que.add(new Point(x, y - 1));
						spanUp = true;
					} else if (spanUp && y > 0
							&& isBlack(bitmap.getPixel(x, y - 1), fillColor)) {
						spanUp = false;
					}

					if (!spanDown && y < height - 1
							&& !isBlack(bitmap.getPixel(x, y + 1), fillColor)) {
						que.add(new Point(x, y + 1));
						spanDown = true;
					} else if (spanDown && y < height - 1
							&& isBlack(bitmap.getPixel(x, y + 1), fillColor)) {
						spanDown = false;
					}

					x++;
				}

				// A seed filled since it was queued stops at once, since fillColor counts as a
				// border. A null from the empty queue ends the loop.
				pt = que.poll();
				// doInBackground runs off the UI thread, so the view update is posted to it once
				// per row.
				imageV.post(() -> imageV.setImageBitmap(bitmap));

			} while (pt != null);
			imageV.post(() -> imageV.setImageBitmap(bitmap));
		}
	}

	/**
	 * A pixel is a border when red, green and blue are equal and below 150, or when it equals the
	 * fill color passed in. For example, 0xFF646464 is a border, while 0xFF969696 and 0xFF808081
	 * are not.
	 */
	private boolean isBlack(int currentColor, int targetColor) {
		return (Color.red(currentColor) == Color.green(currentColor)
				&& Color.green(currentColor) == Color.blue(currentColor) && Color
					.red(currentColor) < 150)
				|| (currentColor == targetColor);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		onPostExecute();
	}

	private void onPostExecute() {
	}

	/**
	 * Refills from the last entry's point with its old color, taking the pixel now there as the
	 * target.
	 */
	public void undo() {
		if (undo_list.size() > 0) {
			ModelImagePoint modelUndolist = undo_list
					.get(undo_list.size() - 1);

			floodFill(bmp, modelUndolist.point,
					bmp.getPixel(modelUndolist.point.x, modelUndolist.point.y),
					modelUndolist.old_color);

			redo_list.add(undo_list.get(undo_list.size() - 1));
			undo_list.remove(undo_list.size() - 1);

		}

	}

	/**
	 * Repeats the newest undone fill with its color.
	 */
	public void redo() {
		if (redo_list.size() > 0) {
			ModelImagePoint modelUndolist = redo_list
					.get(redo_list.size() - 1);
			Log.e("modelUndolist==",
					modelUndolist.color
							+ "=="
							+ bmp.getPixel(modelUndolist.point.x,
									modelUndolist.point.y));

			floodFill(bmp, modelUndolist.point, modelUndolist.old_color,
					modelUndolist.color);

			undo_list.add(redo_list.get(redo_list.size() - 1));
			redo_list.remove(redo_list.size() - 1);
		}

	}

	/**
	 * Captures the view's drawing at the view's size, not the bitmap's, before releasing the
	 * cache.
	 */
	public Bitmap takeScreenShot() {
		imageV.setDrawingCacheEnabled(true);
		imageV.buildDrawingCache();

		Bitmap b = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0,
				imageV.getWidth(), imageV.getHeight());
		imageV.destroyDrawingCache();
		return b;
	}
}
