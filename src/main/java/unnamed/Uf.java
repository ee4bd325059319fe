package unnamed;

import android.support.v4.view.ViewCompat;

/**
 * The support ViewCompat under another name.
 */
public class Uf extends ViewCompat {
}
