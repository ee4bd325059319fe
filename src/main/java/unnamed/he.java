package unnamed;

/**
 * Another name for FileProviderHelper (the support FileProvider).
 */
public class he extends FileProviderHelper {
}
