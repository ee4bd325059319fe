package unnamed;

import android.app.Application;

/**
 * Opens the app's shared parts before any screen runs: the remote config file, the database
 * (Sugar ORM) and the image loader (Picasso).
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfig.init(this);
        SugarContext.init(this);
        ImageLoader.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
