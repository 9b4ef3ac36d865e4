/*
 * Singleton that holds the credentials and channel given by the host app. init must run before
 * initialize, because initialize passes the stored app key to ContextChecker and records whether
 * that check passed.
 */
package kepler.jump;

import android.content.Context;

public class KeplerManager {
    private String bundleId;
    private String appKey;
    private String appSecret;
    private String channel;
    private boolean initialized = false;

    /**
     * This holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once, under JVM class-initialisation locking.
     */
    static class InstanceHolder {
        private static final KeplerManager INSTANCE = new KeplerManager();
    }

    public static final KeplerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String readAppKey() {
        return this.appKey;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void init(String str, String str2, String str3) {
        this.bundleId = str;
        this.appKey = str2;
        this.appSecret = str3;
    }

    public boolean initialize(Context context) {
        boolean valid = new ContextChecker().check(context, readAppKey());
        this.initialized = valid;
        return valid;
    }

    public String getAppKey() {
        return this.appKey;
    }

    private KeplerManager() {
    }
}
