package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.melroza.repost.activity.RepostActivity;

/**
 * The white flash shown when the picture is taken for a repost: it is hidden again once it has
 * faded out.
 */
public class FlashAnimationListener implements Animation.AnimationListener {
    public final RepostActivity activity;

    public FlashAnimationListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.layFlash.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
