/*
 * Forwards clicks on the view it is attached to into AboutAppActivity's static
 * accessOpenPrivacyPolicy, passing the activity given at construction and the clicked view.
 */
package unnamed;

import android.view.View;

import com.melroza.repost.activity.AboutAppActivity;

/**
 * Sends clicks to AboutAppActivity.accessOpenPrivacyPolicy together with the clicked view.
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final AboutAppActivity activity;

    public PrivacyClickListener(AboutAppActivity aboutAppActivity) {
        this.activity = aboutAppActivity;
    }

    @Override
    public void onClick(View view) {
        AboutAppActivity.accessOpenPrivacyPolicy(this.activity, view);
    }
}
