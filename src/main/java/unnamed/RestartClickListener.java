package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * "Restart App" after a purchase or restore: restarts the app so it starts without ads.
 */
public class RestartClickListener implements DialogInterface.OnClickListener {
    public final InstaWebViewActivity activity;

    public RestartClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.restartApp();
    }
}
