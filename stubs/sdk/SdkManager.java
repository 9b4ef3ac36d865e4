// Stand-in for the attribution SDK's entry point (Ocean Engine SDK, renamed in RNJuLiangModule; not
// served): keeps the privacy consent and the configuration it was started with.
package sdk;

import android.app.Activity;
import android.content.Context;

public class SdkManager {
    private static volatile boolean privacyAccepted;
    private static volatile SdkConfig config;

    public static void setPrivacyAccepted(boolean accepted) {
        privacyAccepted = accepted;
    }

    public static boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    /** The channel of the configuration the SDK was started with; null before init. */
    public static String getChannelId() {
        SdkConfig current = config;
        return current == null ? null : current.getChannel();
    }

    /** Starts the SDK; without privacy consent it stays off. */
    public static void init(Context context, SdkConfig sdkConfig, Activity activity) {
        if (privacyAccepted) {
            config = sdkConfig;
        }
    }
}
