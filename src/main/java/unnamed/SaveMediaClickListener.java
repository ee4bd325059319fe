package unnamed;

import android.view.View;

import com.melroza.repost.activity.RepostActivity;

/**
 * The repost screen's save button: saves the picture with its watermark, or downloads the video,
 * to the gallery.
 */
public class SaveMediaClickListener implements View.OnClickListener {
    public final RepostActivity activity;

    public SaveMediaClickListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RepostActivity.saveMediaEditFor(activity);
    }
}
