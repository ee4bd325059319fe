package unnamed;

import android.content.Context;

/**
 * Another name for Analytics; track is logEvent.
 */
public class EventTracker extends Analytics {

    public static void track(Context context, String name) {
        logEvent(context, name);
    }
}
