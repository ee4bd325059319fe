package unnamed;

/**
 * Another name for PermissionChecker (the support ContextCompat).
 */
public class PermissionHelper extends PermissionChecker {
}
