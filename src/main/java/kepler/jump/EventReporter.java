/*
 * Builds one JSON event record per call and hands it to an uploader that posts it in the
 * background. The shorter report overloads fill the missing url, scheme and info with empty
 * strings and pass them to the four-argument form. That form builds the record from SDK, app and
 * device identifiers and the install flags, then serializes it. One shared instance comes from a
 * holder class, and setContext supplies the context that the install checks and the uploader use.
 */
package kepler.jump;

import android.content.Context;
import android.text.TextUtils;

import com.kepler.jd.sdk.dev.DevSetting;

import org.json.JSONObject;

public class EventReporter {
    private EventUploader uploader = new EventUploader();
    /**
     * The field is static but is written through the instance setter, so every instance sees the
     * last context set.
     */
    private static Context appContext;

    EventReporter() {

    }

    public static EventReporter getInstance() {
        return SingletonHolder.instance;
    }

    public EventReporter setContext(Context context) {
        this.appContext = context;
        this.uploader.setContext(context);
        return this;
    }

    public synchronized void report(String eventId) {
        report(eventId, "", "", "");
    }

    public synchronized void report(String eventId, String url) {
        report(eventId, url, "", "");
    }

    public synchronized void report(String eventId, String url, String scheme) {
        report(eventId, url, scheme, "");
    }

    /**
     * Each call is synchronized, so records are built one at a time. An empty or null event id is
     * dropped without a report. Exceptions from building the record are printed and never reach
     * the caller. The url and info values are stored as given, while scheme and the device fields
     * go through ParamUtils.encode.
     */
    public synchronized void report(String eventId, String url, String scheme, String info) {
        if (TextUtils.isEmpty(eventId)) return;
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("sdkType", "union");
            json.put("sdkVer", DevSetting.getKeplerVersion());
            json.put("appKey", KeplerManager.getInstance().getAppKey());
            json.put("androidId", DeviceInfo2.getAndroidId());
            json.put("oaid", DeviceInfo2.getOaid());
            json.put("os", "android");
            // Joins version name and code with an underscore before encoding, for example name 1.2
            // and code 12 give 1.2_12.
            json.put("appVer", ParamUtils.encode(DeviceInfo2.getAppVersionName(ContextHolder.getContext()) + "_" + DeviceInfo2.getAppVersionCode(ContextHolder.getContext())));
            json.put("appPackage", ParamUtils.encode(DeviceInfo2.getPackageName(ContextHolder.getContext())));
            json.put("androidVer", ParamUtils.encode(DeviceInfo2.getAndroidVersion(ContextHolder.getContext())));
            json.put("deviceModel", ParamUtils.encode(DeviceInfo2.getManufacturer(ContextHolder.getContext()) + "_" + DeviceInfo2.getModel(ContextHolder.getContext())));
            json.put("eventId", eventId);
            json.put("url", url);
            json.put("scheme", ParamUtils.encode(scheme));
            // The install flags are stored as 1 or 0 and use the context from setContext, not the
            // one from ContextHolder.
            json.put("hasJD", JdAppChecker.isInstalled(appContext) ? 1 : 0);
            json.put("hasJX", SchemeLoader.isInstalled(appContext) ? 1 : 0);
            json.put("info", info);
            uploader.send(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * created lazily and exactly once.
     */
    static class SingletonHolder {
        static final EventReporter instance = new EventReporter();
    }
}
