package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melroza.repost.R;
import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Watches the post link input. Once the text is no longer the link being downloaded (emptied after
 * an answer, or another link typed or pasted), the download button is usable again.
 */
public class PostLinkTextWatcher implements TextWatcher {
    public final InstaWebViewActivity activity;

    public PostLinkTextWatcher(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.mButtonDownload == null || activity.mButtonDownload.isEnabled()) {
            return;
        }
        if (s.length() == 0 || !s.toString().trim().equals(activity.lastDownloadedLink)) {
            activity.mButtonDownload.setText(R.string.label_download);
            activity.mButtonDownload.setEnabled(true);
        }
    }
}
