package unnamed;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

/**
 * Picasso's RequestCreator under another name (it cannot be subclassed, so this hands each call
 * on to it). The memory policy setter is also called setDirectives, setCacheDirectives and
 * cachePolicy; CacheDirective is Picasso's MemoryPolicy. ImageRequestBuilder and ImageRequest
 * are other names for this class.
 */
public class ImageRequest2 {
    public final RequestCreator creator;

    public ImageRequest2(RequestCreator creator) {
        this.creator = creator;
    }

    public ImageRequest2 memoryPolicy(CacheDirective directive) {
        creator.memoryPolicy(MemoryPolicy.valueOf(directive.name()));
        return this;
    }

    public ImageRequest2 setDirectives(CacheDirective directive) {
        return memoryPolicy(directive);
    }

    public ImageRequest2 setCacheDirectives(CacheDirective directive) {
        return memoryPolicy(directive);
    }

    public ImageRequest2 cachePolicy(CacheDirective directive) {
        return memoryPolicy(directive);
    }

    /**
     * Resizes to the target view's size once it is laid out.
     */
    public ImageRequest2 fit() {
        creator.fit();
        return this;
    }

    public ImageRequest2 centerCrop() {
        creator.centerCrop();
        return this;
    }

    public void into(ImageLoadCallback target) {
        creator.into(target);
    }

    public void into(ImageView view, Callback callback) {
        creator.into(view, callback);
    }
}
