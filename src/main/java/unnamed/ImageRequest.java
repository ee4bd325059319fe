package unnamed;

import com.squareup.picasso.RequestCreator;

/**
 * Another name for ImageRequest2 (Picasso's RequestCreator); ImageLoader.load returns this type
 * so that it fits every name.
 */
public class ImageRequest extends ImageRequestBuilder {

    public ImageRequest(RequestCreator creator) {
        super(creator);
    }
}
