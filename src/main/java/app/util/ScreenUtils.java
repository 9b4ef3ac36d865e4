/*
 * Converts dp to pixels, reads the display size in pixels, and checks the screen's smallest width.
 * It also hides the system bars of an activity, asks the ActivityManager whether this app's
 * process is in the foreground, and brings MainActivity to the front from any context.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.melririx.app.MainActivity;

import java.util.List;

/**
 * Screen sizes, dp and px, and the app's window state.
 */
public class ScreenUtils {

    /**
     * Rounds the scaled value to the nearest pixel. At density 2.0, 16 dp gives 32 px, and at 1.5,
     * 7 dp gives 10.5, which rounds to 11.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Another name for dpToPx with the same result.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Tablets and unfolded foldables: a smallest width of 600dp or more. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Hides the status and navigation bars; a swipe shows them for a while. */
    public static void applyImmersiveMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Lets the content draw under where the bars were, so hiding them leaves no empty strips.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), decorView);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked, and it must be
            // IMPORTANCE_FOREGROUND. Visible or service levels give false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Brings the app's screen to the front. */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start it. REORDER_TO_FRONT moves an existing
        // MainActivity forward, which then gets the intent in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
