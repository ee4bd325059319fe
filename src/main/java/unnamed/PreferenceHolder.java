package unnamed;

/**
 * Another name for AppPrefsHolder.
 */
public class PreferenceHolder extends AppPrefsHolder {
}
