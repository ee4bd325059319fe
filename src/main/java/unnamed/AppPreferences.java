package unnamed;

import android.content.Context;

/**
 * Another name for the app's preferences object (see AppPrefs).
 */
public class AppPreferences extends AppPrefs {
    public AppPreferences(Context context) {
        super(context);
    }
}
