package unnamed;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Picasso under another name (Picasso cannot be subclassed, so this hands each call on to it).
 * init(Context) builds the app's Picasso at start; before that, getInstance falls back to
 * Picasso.get().
 */
public class ImageLoader {
    public static ImageLoader instance;

    public final Picasso picasso;

    public ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static synchronized void init(Context context) {
        instance = new ImageLoader(new Picasso.Builder(context.getApplicationContext()).build());
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(Picasso.get());
        }
        return instance;
    }

    public static ImageLoader get() {
        return getInstance();
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(picasso.load(uri));
    }

    public ImageRequest load(String path) {
        return new ImageRequest(picasso.load(path));
    }

    public ImageRequest load(File file) {
        return new ImageRequest(picasso.load(file));
    }
}
