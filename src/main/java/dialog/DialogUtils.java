package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the app's dialogs over an activity.
 */
public class DialogUtils {

    /** Shows the confirm dialog; each button closes it and then runs its action, if any. */
    public static AlertDialog show(Activity activity, ConfirmDialogBuilder builder) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.positiveText, (d, which) -> {
                    if (builder.onPositiveClick != null) {
                        builder.onPositiveClick.run();
                    }
                })
                .setNegativeButton(builder.negativeText, (d, which) -> {
                    if (builder.onNegativeClick != null) {
                        builder.onNegativeClick.run();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
