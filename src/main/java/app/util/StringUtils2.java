/*
 * Empty and blank checks on text, and copying plain text to the clipboard with an optional toast.
 * Every copy overload ends in copyToClipboard(Context, String, boolean).
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.melririx.app.R;

/**
 * Empty checks and the clipboard.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Unlike isEmpty, whitespace-only text counts: "  " is not empty but is blank.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static void copyToClipboard(Context context, String text) {
        // The two-argument copyToClipboard shows no toast. The two-argument copyText shows one.
        copyToClipboard(context, text, false);
    }

    public static void copyToClipboard(View view, String text, boolean showToast) {
        copyToClipboard(view.getContext(), text, showToast);
    }

    /** Puts the text on the clipboard and, if asked, says so. */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label, and the copied content is the text argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text, true);
    }

    public static void copyText(Context context, String text, boolean showToast) {
        copyToClipboard(context, text, showToast);
    }
}
