/*
 * Builds its only view, a centered, padded TextView, in the private constructor. The create method
 * is the way in, and keeping the view lets setMessageColor recolor the text after the dialog
 * exists.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small dialog with one message; a tap outside closes it.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;

    private MessageDialog(Context context, String message) {
        super(context);
        messageView = new TextView(context);
        // Padding of 20 dp in pixels for the screen's density, applied on all four sides; for
        // example, 40 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        setContentView(messageView);
        setCanceledOnTouchOutside(true);
    }

    public static MessageDialog create(Context context, String message) {
        return new MessageDialog(context, message);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }
}
