/*
 * Only dismisses the dialog, so the gallery that the confirm button (ConfirmDialogListener) would
 * open for the chosen slot is never opened.
 */
package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.FeedbackActivity;

/**
 * "Cancel" on replacing an attached picture: the picture stays.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final FeedbackActivity activity;

    public CancelDialogListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
