package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.melroza.repost.activity.RepostActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The post owner's picture for the repost watermark. Once loaded it goes to the repost view, and
 * the new layout rebuilds the watermark bar with the round avatar in it.
 */
public class ProfileImageTarget implements Target {
    public final RepostActivity activity;

    public ProfileImageTarget(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.mRepostImageView.setUserImage(bitmap);
        activity.mRepostImageView.requestLayout();
        activity.mRepostImageView.invalidate();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
