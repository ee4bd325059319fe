package unnamed;

import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;

import com.melroza.repost.R;
import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * The switch on the copy-content bar (R.id.copy_content_bar). Checking it hides the bar and offers
 * the options item R.id.action_copy_content that shows it again. Unchecking it while the bar is
 * shown (onResume does so) shows the bar and looks at the clipboard for a copied post link.
 */
public class CopyContentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final InstaWebViewActivity activity;

    public CopyContentCheckedListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Menu menu = InstaWebViewActivity.getOptionsMenu(activity);
        if (isChecked) {
            activity.hideCopyContentBar();
            if (menu != null) {
                menu.findItem(R.id.action_copy_content).setVisible(true);
            }
            Analytics.logEvent(activity, "Hide Copy Content");
        } else if (activity.findViewById(R.id.copy_content_bar).getVisibility() == View.VISIBLE) {
            activity.resetCopyContentState();
            if (menu != null) {
                menu.findItem(R.id.action_copy_content).setVisible(false);
            }
        }
    }
}
