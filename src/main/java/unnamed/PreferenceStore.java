package unnamed;

import android.content.Context;

/**
 * Another name for the app's preferences object (see AppPrefs).
 */
public class PreferenceStore extends PrefsEditor {
    public PreferenceStore(Context context) {
        super(context);
    }
}
