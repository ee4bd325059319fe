package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Touching one of the media viewer's action icons postpones hiding the bars by three seconds.
 * The touch is not consumed, so the icon's click still runs.
 */
public class ActionTouchListener implements View.OnTouchListener {
    public static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    public final MediaViewerActivity activity;

    public ActionTouchListener(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.mHideHandler.removeCallbacks(activity.mHideRunnable);
            activity.mHideHandler.postDelayed(activity.mHideRunnable, AUTO_HIDE_DELAY_MILLIS);
        }
        return false;
    }
}
