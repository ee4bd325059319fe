/*
 * Handles a dialog click by dismissing the dialog it came from, and nothing more, so the screen
 * behind the purchase error stays as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * "OKAY" on the purchase error dialog.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final InstaWebViewActivity activity;

    public ErrorDialogListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
