package unnamed;

import android.view.View;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * The home screen's history button: switches the container between HomeFragment and
 * HistoryFragment.
 */
public class HistoryClickListener implements View.OnClickListener {
    public final InstaWebViewActivity activity;

    public HistoryClickListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InstaWebViewActivity.toggleHistory(activity);
    }
}
