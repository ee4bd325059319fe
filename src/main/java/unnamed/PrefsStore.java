package unnamed;

import android.content.Context;

/**
 * Another name for the app's preferences object (see AppPrefs).
 */
public class PrefsStore extends PreferenceStore {
    public PrefsStore(Context context) {
        super(context);
    }
}
