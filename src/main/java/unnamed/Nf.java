package unnamed;

import android.support.v4.view.NestedScrollingChildHelper;
import android.view.View;

/**
 * The support NestedScrollingChildHelper under another name.
 */
public class Nf extends NestedScrollingChildHelper {

    public Nf(View view) {
        super(view);
    }
}
