package unnamed;

import android.widget.RadioGroup;

import com.melroza.repost.R;
import com.melroza.repost.activity.RepostActivity;

/**
 * The watermark theme group on the repost screen: light gives a white bar with dark text, dark a
 * black bar with white text.
 */
public class WatermarkThemeListener implements RadioGroup.OnCheckedChangeListener {
    public final RepostActivity activity;

    public WatermarkThemeListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_dark) {
            activity.mRepostImageView.applyDarkTheme();
        } else {
            activity.mRepostImageView.applyLightTheme();
        }
        Analytics.logEvent(activity, "Watermark Theme");
    }
}
