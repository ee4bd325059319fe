package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Posted by DownloadReceiver 300 ms after the floating button is added: the first run shows the
 * button, and a second run SHOW_TIME later hides it by removing the overlay, unless a tap or an
 * outside touch removed it first.
 */
public class FloatHideRunnable implements Runnable {

    public static final long SHOW_TIME = 5000L;

    public final ImageView mainFrame;
    public final View floatButton;
    public final Context context;
    public boolean shown;

    public FloatHideRunnable(ImageView mainFrame, View floatButton, Context context) {
        this.mainFrame = mainFrame;
        this.floatButton = floatButton;
        this.context = context;
    }

    @Override
    public void run() {
        if (!shown) {
            shown = true;
            mainFrame.setVisibility(View.VISIBLE);
            floatButton.postDelayed(this, SHOW_TIME);
        } else {
            mainFrame.setVisibility(View.GONE);
            removeOverlay((WindowManager) context.getSystemService(Context.WINDOW_SERVICE), floatButton);
        }
    }

    /**
     * Removes the overlay once; later calls (tap, outside touch, timeout) find it gone.
     */
    public static void removeOverlay(WindowManager windowManager, View floatButton) {
        try {
            if (floatButton.getParent() != null) {
                windowManager.removeView(floatButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
