/*
 * Handles a dialog click by dismissing the dialog it came from, and nothing more, so the website
 * screen behind it stays as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * "Cancel" on the website repost dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final InstaWebViewActivity activity;

    public CancelClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
