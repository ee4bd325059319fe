/*
 * Closes the content details screen when its back button is clicked, by finishing the activity it
 * was built with.
 */
package unnamed;

import android.view.View;

import com.melroza.repost.activity.ContentDetailsActivity;

/**
 * The details screen's back button: closes the screen.
 */
public class BackClickListener implements View.OnClickListener {
    public final ContentDetailsActivity activity;

    public BackClickListener(ContentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
