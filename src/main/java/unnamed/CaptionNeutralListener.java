package unnamed;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;

import com.melroza.repost.activity.RepostActivity;

/**
 * "Ask every time" in the caption dialog: the edited caption is kept and the share goes on; the
 * dialog comes back at the next repost.
 */
public class CaptionNeutralListener implements DialogInterface.OnClickListener {
    public final RepostActivity activity;
    public final TextInputEditText editText;

    public CaptionNeutralListener(RepostActivity activity, TextInputEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RepostActivity.getFeed(activity).setCaption(editText.getText().toString());
        RepostActivity.setCaptionPopupEnabled(activity, false);
        if (RepostActivity.getFeed(activity).getVideo() != null) {
            activity.shareVideo();
        } else {
            activity.shareImage();
        }
    }
}
