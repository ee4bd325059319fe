package unnamed;

import android.content.Context;

/**
 * Another name for the app's preferences object (see AppPrefs).
 */
public class PrefsEditor extends AppPreferences {
    public PrefsEditor(Context context) {
        super(context);
    }
}
