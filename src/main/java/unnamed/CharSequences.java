package unnamed;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * The support NotificationCompat.Builder under another name; format is its
 * limitCharSequenceLength. Wd is another name for it.
 */
public class CharSequences extends NotificationCompat.Builder {

    public CharSequences(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence format(CharSequence text) {
        return limitCharSequenceLength(text);
    }
}
