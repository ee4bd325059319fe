package unnamed;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.melroza.repost.R;

/**
 * A show listener for the alert dialogs showing on the app. This listener will simply
 * colorize the buttons.
 */
public class AlertDialogButtonColorizer implements DialogInterface.OnShowListener {

    public final BaseActivity context;

    public final AlertDialog dialog;

    public AlertDialogButtonColorizer(BaseActivity context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Colors are set on show because AlertDialog.getButton returns null until the dialog has been
     * created. This uses the dialog held here, not the one passed in.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.text_main));
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorAccent));
    }
}
