package unnamed;

/**
 * Told the number of views left on the photo editor's picture after one is removed.
 */
public interface ViewCountListener {
    void onViewCountChanged(int count);
}
