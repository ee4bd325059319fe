package unnamed;

import android.widget.RadioGroup;

import com.melroza.repost.R;
import com.melroza.repost.activity.RepostActivity;

/**
 * The watermark position group on the repost screen: each corner slides the bar to that corner,
 * and "none" slides it away. The checked id also becomes the seed of the saved file's name.
 */
public class WatermarkPositionListener implements RadioGroup.OnCheckedChangeListener {
    public final RepostActivity activity;

    public WatermarkPositionListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RepostActivity.setFileNameSeed(activity, checkedId);
        if (checkedId == R.id.radio_top_left) {
            activity.mRepostImageView.setBorderTopLeft(false);
        } else if (checkedId == R.id.radio_top_right) {
            activity.mRepostImageView.setBorderTopRight(false);
        } else if (checkedId == R.id.radio_bottom_left) {
            activity.mRepostImageView.setBorderBottomLeft(false);
        } else if (checkedId == R.id.radio_bottom_right) {
            activity.mRepostImageView.setBorderBottomRight(false);
        } else if (checkedId == R.id.radio_none) {
            activity.mRepostImageView.reveal();
        }
        Analytics.logEvent(activity, "Watermark Position");
    }
}
