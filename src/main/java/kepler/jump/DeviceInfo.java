/*
 * Static helpers that read device and app details and launch another app through a URI. The
 * encoders URL-encode a build property as UTF-8, and the version lookup asks the package manager
 * for this app's own package; each returns a fixed placeholder string instead of throwing when
 * anything fails.
 */
package kepler.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.net.URLEncoder;

public class DeviceInfo {
    public static String getEncodedModel() {
        try {
            return URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Throwable ignored) {
        }
        return "model_null";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Throwable ignored) {
        }

        return "version_null";
    }

    /**
     * Rejects a null context and any scheme outside the four accepted prefixes. A null scheme
     * fails with a NullPointerException at the prefix checks. FLAG_ACTIVITY_NEW_TASK lets the
     * launch work from a non-activity context, and SINGLE_TOP reuses an instance already on top.
     */
    public static void openApp(Context context, String scheme) throws Exception {
        if (context == null) throw new Exception("openApp 中 context 不能为空");
        if (!scheme.startsWith("weixin:")
                && !scheme.startsWith("openapp.jdmobile:")
                && !scheme.startsWith("openapp.jdpingou:")
                && !scheme.startsWith("openjx:")
        ) {
            throw new Exception("scheme is not support" + scheme);
        }

        Logger.d("suwg", scheme);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    public static String getEncodedManufacturer() {
        try {
            return URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Throwable ignored) {
        }
        return "manufacturer_null";
    }
}
