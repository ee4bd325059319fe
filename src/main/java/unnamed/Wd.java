package unnamed;

import android.content.Context;

/**
 * Another name for CharSequences (the support NotificationCompat.Builder).
 */
public class Wd extends CharSequences {

    public Wd(Context context, String channelId) {
        super(context, channelId);
    }
}
