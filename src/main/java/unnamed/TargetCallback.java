package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An ImageLoadCallback (Picasso Target) that does nothing while the load is prepared.
 */
public abstract class TargetCallback implements ImageLoadCallback {

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
