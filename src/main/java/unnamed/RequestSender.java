package unnamed;

import android.content.Context;

/**
 * One server call's sender side: the context it runs in and the response_handler its answer goes
 * to. ApiResponseHandler reads both through the static getters.
 */
public class RequestSender {
    public final Context context;
    public final ResponseHandler listener;

    public RequestSender(Context context, ResponseHandler listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Context getContext(RequestSender sender) {
        return sender.context;
    }

    public static ResponseHandler getListener(RequestSender sender) {
        return sender.listener;
    }
}
