// Stand-in for the BounceView library (hari.bounceview), written for this project: no registry here serves it.
package hari.bounceview;

import android.view.MotionEvent;
import android.view.View;

public final class BounceView {
    private BounceView() {
    }

    /** The view shrinks a little while pressed and springs back on release; clicks still reach it. */
    public static void addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
