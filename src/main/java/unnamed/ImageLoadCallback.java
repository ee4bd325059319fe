package unnamed;

import com.squareup.picasso.Target;

/**
 * Picasso's Target under another name: onPrepareLoad, onBitmapLoaded, onBitmapFailed. Picasso
 * holds a target weakly, so the caller must keep a reference until it is called.
 */
public interface ImageLoadCallback extends Target {
}
