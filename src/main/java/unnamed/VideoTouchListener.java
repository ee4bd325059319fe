package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.melroza.repost.activity.RepostActivity;

/**
 * A touch on the repost screen's video plays it, or pauses it if it is playing; the play button
 * shows while it is paused.
 */
public class VideoTouchListener implements View.OnTouchListener {
    public final RepostActivity activity;

    public VideoTouchListener(RepostActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.mRepostVideoView.isPlaying()) {
                activity.mRepostVideoView.pause();
                activity.mPlay.setVisibility(View.VISIBLE);
            } else {
                activity.mRepostVideoView.start();
                activity.mPlay.setVisibility(View.GONE);
            }
        }
        return true;
    }
}
