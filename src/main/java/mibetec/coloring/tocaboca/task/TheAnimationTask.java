/*
 * Flood-fills a region of a bitmap with a colour on a background thread and shows the result in an
 * ImageView. The constructor stores the bitmap, seed point and colours. execute runs
 * doInBackground, which calls floodFill, and onPostExecute then sets the finished bitmap on the
 * view. floodFill is a scanline fill whose borders are dark grey pixels and pixels already in the
 * replacement colour, and it posts partial progress to the view every 50 spans through a Handler.
 * FloodFill and SeedFill_3/LineFill_3 are a queue-based fill and a recursive fill that match one
 * exact colour and refresh the view after every pixel.
 */
package mibetec.coloring.tocaboca.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Queue;

public  class TheAnimationTask extends AsyncTask
{
    private Bitmap bmp;
    private Point pt;
    private int replacementColor;
    private int targetColor;
    private ImageView imageV;
    /**
     * Handler() binds to the looper of the thread that creates the task, so posted refreshes run
     * on that thread, normally the UI thread.
     */
    final Handler mHandler = new Handler();
    private ProgressDialog progressDialog;


    public TheAnimationTask() {
    }

    public TheAnimationTask(Context ct,Bitmap bmp, Point pt, int targetColor, int replacementColor, ImageView imageV) {
        this.bmp = bmp;
        this.pt = pt;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        this.imageV = imageV;
    }

    /**
     * Each dequeued point walks west and then east along its row, recolouring pixels that exactly
     * equal targetColor and queueing every matching pixel directly above and below.
     */
    private void FloodFill(Bitmap bitmap, Point point, int targetColor, int replacementColor){

        Queue<Point> queue = new LinkedList<Point>();
        queue.add(point);
        Point queue_first , queue_end;

        while (queue.size() > 0){

            // Get the pixels that need to be tested:
            queue_first = queue.poll();

            // A point can be queued several times before it is filled. Once filled it no longer
            // matches, so later copies are dropped here.
            if(bitmap.getPixel(queue_first.x , queue_first.y) != targetColor)
                continue;

            // Walk west until we reach the very left side or a pixel with a colour
            // different than targetColor:
            queue_end = new Point(queue_first.x + 1, queue_first.y);

            // queue_end starts one pixel right of the point, so the west walk covers the point
            // itself and the east walk starts next to it. No pixel is visited by both walks.
            while(queue_first.x >= 0 && bitmap.getPixel(queue_first.x , queue_first.y) == targetColor){

                // Replace the targetColor with replacementColor:
                bitmap.setPixel(queue_first.x, queue_first.y, replacementColor);
                imageV.setImageBitmap(bitmap);

                // Check north:
                if(queue_first.y > 0){
                    // Every matching neighbour is queued, even ones next to each other in the same
                    // row, so the queue can hold many duplicates that the check at the top
                    // discards.
                    if(bitmap.getPixel(queue_first.x , queue_first.y - 1) == targetColor)
                        queue.add(new Point(queue_first.x , queue_first.y - 1));
                }

                // Check south:
                if(queue_first.y < (bitmap.getHeight() - 1)){
                    if(bitmap.getPixel(queue_first.x , queue_first.y + 1) == targetColor)
                        queue.add(new Point(queue_first.x , queue_first.y + 1));
                }

                queue_first.x--;
            }

            // Walk east until we reach the very right side or a pixel that's not
            // targetColor:
            while(queue_end.x < bitmap.getWidth() && bitmap.getPixel(queue_end.x , queue_end.y) == targetColor){

                // Replace the targetColor with replacementColor:
                bitmap.setPixel(queue_end.x, queue_end.y, replacementColor);
                imageV.setImageBitmap(bitmap);

                // Check north:
                if(queue_end.y > 0){
                    if(bitmap.getPixel(queue_end.x , queue_end.y - 1) == targetColor)
                        queue.add(new Point(queue_end.x , queue_end.y - 1));
                }

                // Check south:
                if(queue_end.y < (bitmap.getHeight() - 1)){
                    if(bitmap.getPixel(queue_end.x , queue_end.y + 1) == targetColor)
                        queue.add(new Point(queue_end.x , queue_end.y + 1));
                }

                queue_end.x++;
            }

        }

    }

    /**
     * Equal colours are skipped because filled pixels would still match oldColor and the recursion
     * would never end.
     */
    public void SeedFill_3(Bitmap bitmap, Point startPt, int oldColor, int newColor )
    {
        int startX = startPt.x;
        int startY = startPt.y;

        if(oldColor != newColor )
        {
            // Starts with a one-pixel span at the seed column.
            LineFill_3(bitmap, startX, startX, startY, newColor, oldColor );
        }
    }

    /**
     * Recursive span fill. It widens the span startX..endX on row startY over oldColor pixels to
     * the left and right, recurses into the rows above and below for each widened stretch, then
     * fills the untouched pixels inside the span and recurses around each gap it meets.
     */
    void LineFill_3(Bitmap bitmap, int startX, int endX, int startY, int newColor, int oldColor )
    {
        int cury;
        int x;

        int maxFillY, maxFillX;

        maxFillY = bitmap.getHeight() - 1;
        maxFillX = bitmap.getWidth() - 1;
        // A left run that reached column 0 passes x = -1 on to the rows above and below.
        startX = Math.max(startX, 0);

        // Rows outside the bitmap return at once, which is how the recursion stops at the top and
        // bottom edges.
        if(startY >=0 && maxFillY >= startY )
        {
            x = startX;
            while ( x >= 0 && bitmap.getPixel(x,startY)  == oldColor )
            {
                bitmap.setPixel(x,startY,newColor);
                imageV.setImageBitmap(bitmap);
                x--;
            }
            // Example: startX = 5, where pixels 5, 4 and 3 hold oldColor and pixel 2 does not. The
            // walk fills 3 to 5 and leaves x = 2, the rows above and below are filled over 2..5,
            // and startX becomes 6 because pixel 5 is already done.
            if (x < startX )
            {
                LineFill_3( bitmap, x, startX, startY - 1, newColor, oldColor );
                LineFill_3( bitmap, x, startX, startY + 1, newColor, oldColor );
                startX++;
            }
            // If the left walk already filled endX, that pixel no longer matches and this walk
            // stops immediately.
            x = endX;
            while (x <= maxFillX && bitmap.getPixel(x,startY)  == oldColor )
            {
                bitmap.setPixel(x,startY,newColor);
                imageV.setImageBitmap(bitmap);
                x++;
            }
            if (x > endX )
            {
                LineFill_3( bitmap, endX, x, startY - 1, newColor, oldColor );
                LineFill_3( bitmap, endX, x, startY + 1, newColor, oldColor );
                // endX drops by one because the pixel at endX has just been filled.
                endX--;
            }
            // Scans what is left of the original span, filling oldColor pixels and treating any
            // other pixel as a gap.
            for ( cury = startX; cury <= endX && cury <= maxFillX; cury++ )
            {
                if (bitmap.getPixel(cury,startY)  != oldColor )
                {
                    // A filled stretch lies between startX and the gap, so the rows above and
                    // below it are filled before moving past the gap.
                    if ( startX < cury )
                    {
                        LineFill_3( bitmap, startX, cury - 1, startY - 1, newColor, oldColor );
                        LineFill_3( bitmap, startX, cury - 1, startY + 1, newColor, oldColor );
                        startX = cury;
                    }
                    else
                    {
                        // No filled stretch lies between startX and the gap, so nothing is
                        // recursed into before skipping ahead.
                        int swap = cury;
                        cury = startX;
                        startX = swap;
                    }
                    // Skip the pixels that don't have oldColor
                    while (true)
                    {
                        // Past the span: the swap puts the overrun value into cury, so the for
                        // loop ends.
                        if (startX > endX || startX > maxFillX)
                        {
                            int swap = cury;
                            cury = startX;
                            startX = swap;
                            break;
                        }
                        if (bitmap.getPixel(startX,startY) == oldColor)
                        {
                            // Setting cury to one less means the for loop's cury++ lands on the
                            // oldColor pixel just found.
                            cury = startX - 1;
                            break;
                        }
                        startX++;
                    }
                }
                else
                {
                    bitmap.setPixel(cury,startY,newColor);
                    imageV.setImageBitmap(bitmap);
                }
            }
        }
    }


    /**
     * Scanline fill. From each seed it moves left to the first open pixel, fills rightwards, and
     * queues one seed per contiguous open stretch in the rows above and below. It then polls the
     * next seed until the queue is empty.
     */
    public void floodFill(final Bitmap bitmap, Point pt, final int targetColor, int replacementColor) {
        Log.e("j==",""+replacementColor);
        Log.e("i==",""+targetColor);

                this.pt = pt;
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                // If the colours are equal the replacement's lowest blue bit is flipped (adding one
                // would carry into the other channels and turn white transparent). Filled pixels
                // must differ from the target, or isBlack would never treat them as borders and
                // the scan would loop.
                if (targetColor == replacementColor) {
                    replacementColor ^= 1;
                }
                if (targetColor != replacementColor) {
                    Queue<Point> queue = new LinkedList<Point>();
                    int cnt = 0;
                    do {
                        int x = pt.x;
                        int y = pt.y;

                        // x ends on the leftmost open pixel of this row segment, or on column 0.
                        while (x > 0 && !isBlack(bitmap.getPixel(x - 1, y), replacementColor))
                            x--;

                        boolean spanUp = false;
                        boolean spanDown = false;
                        // A queued seed already filled by another span counts as a border, so this
                        // loop fills nothing and the seed is just used up.
                        while (x < width && !isBlack(bitmap.getPixel(x, y), replacementColor)) {

                            bitmap.setPixel(x, y, replacementColor);

                            // Example: if the row above is open, open, border, open at x = 3 to 6,
                            // a seed is queued at 3, the border at 5 clears spanUp, and a second
                            // seed is queued at 6.
                            if (!spanUp && y > 0 && !isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
                                queue.add(new Point(x, y - 1));
                                spanUp = true;
                            } else if (spanUp && y > 0 && isBlack(bitmap.getPixel(x, y - 1), replacementColor)) {
                                spanUp = false;
                            }
                            if (!spanDown && y < height - 1 && !isBlack(bitmap.getPixel(x, y + 1), replacementColor)) {
                                queue.add(new Point(x, y + 1));
                                spanDown = true;
                            } else if (spanDown && y < height - 1 && isBlack(bitmap.getPixel(x, y + 1), replacementColor)) {
                                spanDown = false;
                            }
                            x++;
                        }



                        // poll returns null once the queue is empty, which ends the do-while.
                        pt = queue.poll();

                        cnt++;

                        // Every 50 spans a refresh is posted. It shows the same bitmap that is
                        // still being written, so the view displays the fill in progress.
                        if(cnt == 50){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageV.setImageBitmap(bitmap);
                                }
                            });
                            cnt =0;
                        }


                    }while (pt != null );
                }
            }

    /**
     * mUiThread is never assigned here, so it stays null and runOnUiThread always posts to
     * mHandler.
     */
    private Thread mUiThread;
    private void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }



    // Dark grey pixels and pixels already in the fill colour act as borders
    private boolean isBlack(int a, int t) {
        // Example: (100,100,100) is a border, while (200,200,200) and (50,60,50) are fillable,
        // because the latter is not grey.
        return (Color.red(a) == Color.green(a) && Color.green(a) == Color.blue(a) && Color.red(a) < 150) || a == t;
    }

     /**
      * Runs on the AsyncTask worker thread, using the inputs stored by the constructor.
      */
     private Void doInBackground() {
        floodFill(bmp, pt, targetColor, replacementColor);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread after the fill and sets the final bitmap, which also shows the
        // last spans since the most recent 50-span refresh.
        onPostExecute();
    }

    private void onPostExecute() {
        imageV.setImageBitmap(bmp);


    }



    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw AsyncTask entry point ignores its arguments and hands off to the typed helper.
        return doInBackground();
    }

    /**
     * Returns the same bitmap object the fill writes into.
     */
    public Bitmap getBitmap() {
        return bmp;
    }

    /**
     * Captures the ImageView as currently drawn by cropping its drawing cache to the view's width
     * and height, then frees the cache.
     */
    public Bitmap takeScreenShot() {
        imageV.setDrawingCacheEnabled(true);
        imageV.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0, imageV.getWidth(), imageV.getHeight());
        imageV.destroyDrawingCache();
        return b;
    }
}
