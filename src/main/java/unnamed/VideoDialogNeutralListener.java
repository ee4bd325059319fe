package unnamed;

import android.content.DialogInterface;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * "SD" on the Facebook video dialog. The page reports one video url only, so it is the one
 * downloaded.
 */
public class VideoDialogNeutralListener implements DialogInterface.OnClickListener {
    public final FBBrowserFragment fragment;

    public VideoDialogNeutralListener(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.downloadNow(fragment.sd_video_url, fragment.video_id);
        Analytics.logEvent(fragment.getContext(), "Download FB Video SD");
    }
}
