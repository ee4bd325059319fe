package unnamed;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

/**
 * A Picasso Target that does nothing while the load is prepared.
 */
public abstract class TargetCallback implements Target {

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
