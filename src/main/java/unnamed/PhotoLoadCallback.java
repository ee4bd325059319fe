/*
 * Receives the bitmap of a Picasso image load and puts it into the media viewer's photo view
 * through the activity's static getter. A failed load or the placeholder step changes nothing, so
 * the view keeps what it showed before. Picasso holds targets only weakly, so whoever starts the
 * load must keep this object referenced.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.melroza.repost.activity.MediaViewerActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows the local image file, once loaded, in the viewer's photo view.
 */
public class PhotoLoadCallback implements Target {
    public final MediaViewerActivity activity;

    public PhotoLoadCallback(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        MediaViewerActivity.getPhotoView(activity).setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
