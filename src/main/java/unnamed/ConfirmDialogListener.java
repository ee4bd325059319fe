package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.activity.FeedbackActivity;

/**
 * "Yes" to replacing an attached picture: opens the gallery for the slot chosen before.
 */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final FeedbackActivity activity;

    public ConfirmDialogListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.openGallery();
    }
}
