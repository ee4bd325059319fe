package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.RepostActivity;

/**
 * Dismissing the caption dialog calls the repost off: nothing is shared and the screen stays, so
 * the next repost asks again.
 */
public class CaptionCancelListener implements DialogInterface.OnCancelListener {
    public final RepostActivity activity;

    public CaptionCancelListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Analytics.logEvent(activity, "Caption Dialog Cancel");
    }
}
