package unnamed;

/**
 * Another name for CacheDirective (Picasso's MemoryPolicy).
 */
public class CachePolicy {
    public static final CacheDirective NO_CACHE = CacheDirective.NO_CACHE;
    public static final CacheDirective NO_STORE = CacheDirective.NO_STORE;
}
