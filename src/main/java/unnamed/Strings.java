package unnamed;

/**
 * Another name for StringUtils.
 */
public class Strings extends StringUtils {
}
