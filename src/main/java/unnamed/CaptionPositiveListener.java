package unnamed;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;

import com.melroza.repost.activity.RepostActivity;

/**
 * "OK, got it" in the caption dialog: the edited caption is kept, the dialog is not shown again
 * before a repost, and the share goes on.
 */
public class CaptionPositiveListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;
    public final TextInputEditText editText;

    public CaptionPositiveListener(RepostActivity activity, TextInputEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RepostActivity.getFeed(activity).setCaption(editText.getText().toString());
        final AppPreferences prefs = AppPrefsHolder.preferences;
        prefs.editor.putBoolean("is_edit_caption_popup", false);
        prefs.editor.apply();
        RepostActivity.setCaptionPopupEnabled(activity, false);
        if (RepostActivity.getFeed(activity).getVideo() != null) {
            activity.shareVideo();
        } else {
            activity.shareImage();
        }
    }
}
