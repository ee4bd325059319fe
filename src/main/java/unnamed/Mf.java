package unnamed;

import android.support.v4.view.NestedScrollingChild;

/**
 * The support NestedScrollingChild under another name.
 */
public interface Mf extends NestedScrollingChild {
}
