package unnamed;

import com.squareup.picasso.RequestCreator;

/**
 * Another name for ImageRequest2 (Picasso's RequestCreator).
 */
public class ImageRequestBuilder extends ImageRequest2 {

    public ImageRequestBuilder(RequestCreator creator) {
        super(creator);
    }
}
