/*
 * Runs one scanline flood fill of a bitmap on a background thread while a progress bar and a
 * placeholder image are visible. The constructor shows both. doInBackground fills from the given
 * point, posting the bitmap after each pixel. onPostExecute hides both views and sets the final
 * bitmap. The region is bounded by dark gray pixels and by pixels already in the replacement
 * color, and no undo history is kept.
 */
package mibetec.coloring.tocaboca.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.LinkedList;

public class ThePaintTask extends AsyncTask<Void, Void, Void> {
	private final Bitmap bmp;
	private Point pt;
	private int targetColor, replacementColor;
	private ImageView imageV;
	private ProgressBar progress_bar;
	private Bitmap texture;
	ImageView dummyImageView;

	/**
	 * Visibility changes on views need the UI thread; both views stay visible until onPostExecute.
	 */
	public ThePaintTask(Context context, Bitmap bitmap, final Point point,
			int target_color_local, int replacements_colours, ImageView iv,
			ImageView dummy_image, ProgressBar progressBar, Bitmap texture) {
		bmp = bitmap;
		pt = point;
		replacementColor = replacements_colours;
		targetColor = target_color_local;
		imageV = iv;
		progress_bar = progressBar;
		this.texture = texture;

		this.dummyImageView = dummy_image;

		dummyImageView.setVisibility(View.VISIBLE);
		progress_bar.setVisibility(View.VISIBLE);

	}

	private void floodFill(Bitmap bitmap, Point pt,
			final int targetColor, final int replacementColor) {
		Log.e("j==", "" + replacementColor);
		Log.e("i==", "" + targetColor);

		this.pt = pt;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		int x;

		int y;

		// With equal colors the start pixel already counts as a border, so the fill is skipped.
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

					// Posted because this runs on the background thread; this means one post per
					// filled pixel.
					imageV.post(() -> imageV.setImageBitmap(bitmap));

					if (!spanUp && y > 0
							&& !isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
						que.add(new Point(x, y - 1));
						spanUp = true;
					} else if (spanUp && isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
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

				// Seeds already filled stop at once, since replacementColor counts as a border.
				pt = que.poll();

			} while (pt != null);
		}
	}

	/**
	 * Border test: equal channels below 150, or exactly the fill color; 0xFF646464 qualifies,
	 * 0xFF969696 does not.
	 */
	private boolean isBlack(int currentColor, int targetColor) {
		return (Color.red(currentColor) == Color.green(currentColor)
				&& Color.green(currentColor) == Color.blue(currentColor) && Color
					.red(currentColor) < 150)
				|| (currentColor == targetColor);
	}

	@Override
	protected Void doInBackground(Void... params) {
		floodFill(bmp, pt, targetColor, replacementColor);
		return null;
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

		// Runs on the UI thread after the fill, so the views can be touched directly.
		progress_bar.setVisibility(View.GONE);

		imageV.setImageBitmap(bmp);
		dummyImageView.setVisibility(View.GONE);
	}

	public Bitmap takeScreenShot() {
		imageV.setDrawingCacheEnabled(true);
		imageV.buildDrawingCache();

		Bitmap b = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0,
				imageV.getWidth(), imageV.getHeight());
		imageV.destroyDrawingCache();

		return b;
	}
}
