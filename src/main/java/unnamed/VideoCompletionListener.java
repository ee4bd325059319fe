package unnamed;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.melroza.repost.activity.MediaViewerActivity;

/**
 * The media viewer plays its video in a loop, as the repost screen does: at the end it starts
 * again.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaViewerActivity activity;
    public final VideoView videoView;

    public VideoCompletionListener(MediaViewerActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.start();
    }
}
