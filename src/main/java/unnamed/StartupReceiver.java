package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.melroza.repost.activity.SplashActivity;
import com.melroza.repost.apiconfig.AY_ApiError;

/**
 * Splash's receiver for the start calls (registered while the splash is resumed): startup success
 * goes home, register success sends startup. A failed startup or register call, or an error object
 * the server answers to startup (action.intent.result.error), tells the user and offers to retry
 * (register again while the install has no uuid, else startup) or to close, so the splash is not
 * left waiting.
 */
public class StartupReceiver extends BroadcastReceiver {
    public final SplashActivity activity;

    public StartupReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.startup.call.success".equals(action)) {
            SplashActivity.proceedToHome(activity);
        } else if ("action.register.success".equals(action)) {
            SplashActivity.sendStartup(activity);
        } else if ("action.startup.call.failure".equals(action) || "action.register.failure".equals(action)
                || "action.intent.result.error".equals(action)) {
            if (activity.isFinishing()) {
                return;
            }
            // An error object the server answered (register failure, or startup's result.error)
            // carries its message; a failed connection has none.
            AY_ApiError error = (AY_ApiError) intent.getSerializableExtra("intent.extra.apiError");
            String message = error != null && error.getMessage() != null ? error.getMessage()
                    : "Could not connect to the server. Please check your internet connection and try again.";
            new AlertDialog.Builder(activity)
                    .setTitle("Connection Error")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (AppPrefsHolder.getUuid() == null) {
                                new RegisterTask(activity).execute();
                            } else {
                                SplashActivity.sendStartup(activity);
                            }
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    })
                    .show();
        }
    }
}
