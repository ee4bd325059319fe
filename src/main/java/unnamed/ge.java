package unnamed;

/**
 * Another name for PermissionChecker (the support ContextCompat).
 */
public class ge extends PermissionChecker {
}
