package unnamed;

/**
 * Another name for AppPrefsHolder.
 */
public class AppSettings extends AppPrefsHolder {
}
