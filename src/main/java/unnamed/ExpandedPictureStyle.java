package unnamed;

import android.support.v4.app.NotificationCompat;

/**
 * The support NotificationCompat.BigPictureStyle under another name.
 */
public class ExpandedPictureStyle extends NotificationCompat.BigPictureStyle {
}
