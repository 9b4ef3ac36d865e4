/*
 * Fetches an app-open scheme from a remote endpoint and rewrites it before handing it to the
 * caller. start delegates to loadOpenUrl, which builds a Hashtable of SDK, attach-parameter and
 * device fields and posts it through a SchemeRequest. The request is registered on the KelperTask
 * before it runs. The anonymous SchemeCallback parses the JSON reply and adds keys to the scheme's
 * params JSON. It reports onDateCall(1, scheme) on success and onErrCall otherwise.
 */
package kepler.jump;

import android.content.Context;
import android.text.TextUtils;

import com.jd.sec.startId.LoadDoor;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class SchemeLoader {
    public static final String TAG = "ze.c0";

    private void loadOpenUrl(final Context context, KelperTask kelperTask, String url, KeplerAttachParameter keplerAttachParameter, int timeout, final ActionCallBck actionCallBck) {
        Logger.d(TAG, "loadJXOperate-准备获取京喜openUrl");
        // A missing context, task or attach parameter stops here with error -1. With a null
        // callback this is a silent return.
        if (context == null || kelperTask == null || keplerAttachParameter == null) {
            if (actionCallBck != null) {
                actionCallBck.onErrCall(-1, "JX 网络请求前的参数错误");
            }
            return;
        }
        // Hashtable throws NullPointerException on a null value, so each unconditional put below
        // relies on its source returning non-null.
        Hashtable hashtable = new Hashtable();
        hashtable.put("kepler_os", ParamUtils.encode("android"));
        hashtable.put("kepler_version", ParamUtils.encode("union_3.2.0_20210910"));
        hashtable.put("appkey", KeplerManager.getInstance().getAppKey());
        hashtable.put("mopenbp5", keplerAttachParameter.get("keplerCustomerInfo"));
        // Entries put after this call replace any same-named keys it left in the map.
        keplerAttachParameter.add2Map(hashtable);
        hashtable.put("mopenbp7", "kpl_jd" + KeplerManager.getInstance().getAppKey());
        String actId = keplerAttachParameter.get("actId");
        if (!StringUtils2.isEmptyValue(actId)) {
            hashtable.put("actId", actId);
        }
        String ext = keplerAttachParameter.get("ext");
        if (!StringUtils2.isEmptyValue(ext)) {
            hashtable.put("ext", ext);
        }
        hashtable.put("url", ParamUtils.encode(url));
        hashtable.put("jda", StringUtils2.getJda(context));
        hashtable.put("androidId", ParamUtils.encode(DeviceInfo2.getAndroidId()));
        hashtable.put("oaid", ParamUtils.encode(DeviceInfo2.getOaid()));
        if (!StringUtils2.isEmptyValue(keplerAttachParameter.get("appName"))) {
            hashtable.put("appName", keplerAttachParameter.get("appName"));
        }
        if (!StringUtils2.isEmptyValue(keplerAttachParameter.get("appSchema"))) {
            hashtable.put("appSchema", keplerAttachParameter.get("appSchema"));
        }
        if (!StringUtils2.isEmptyValue(keplerAttachParameter.get("appBundleId"))) {
            hashtable.put("appBundleId", keplerAttachParameter.get("appBundleId"));
        }
        // The "post" method makes HttpRequest send the encoded map as the request body, not as a
        // query string.
        HttpRequest httpRequest = new HttpRequest("https://api.union.example/ksdk/schemeJX.json", hashtable, "post");
        httpRequest.setTimeout(timeout);
        SchemeRequest schemeRequest = new SchemeRequest(httpRequest, "get_open_scheme", 19, new SchemeCallback() {

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                try {
                    JSONObject response = new JSONObject(httpResponse.getText());
                    Logger.d(SchemeLoader.TAG, "loadOpen-准备获取京喜openUrl:" + response.toString());
                    int code = response.optInt("code");
                    String openScheme = response.optString("appScheme");
                    Logger.d(SchemeLoader.TAG, "loadOpen-openScheme:" + openScheme);
                    // Throwing here sends a non-zero code or a blank scheme to the catch block,
                    // which reports -1 with the exception message.
                    if (code != 0 || StringUtils2.isBlank(openScheme)) {
                        throw new Exception("the openScheme is null");
                    } else if (openScheme.indexOf("params=") < 0) {
                        Logger.d(SchemeLoader.TAG, "loadOpen-err:" + (openScheme.indexOf("params=") < 0));
                        actionCallBck.onErrCall(-1, "the openScheme doesn't contain params=");
                    } else {
                        // Rebuild the scheme with the wake id added to its JSON params
                        String paramsValue = openScheme.substring(openScheme.indexOf("params=") + 7, openScheme.length());
                        if (paramsValue.startsWith("{%22") || paramsValue.startsWith("%7B%22")) {
                            paramsValue = URLDecoder.decode(paramsValue, "utf-8");
                        }
                        String prefix = openScheme.substring(0, openScheme.indexOf("params=") + 7);
                        JSONObject params = new JSONObject(paramsValue);
                        String localSid = LoadDoor.a().b(context);
                        // An empty value here aborts with error -1 and an empty message, so no
                        // scheme is returned.
                        if (TextUtils.isEmpty(localSid)) {
                            Logger.d(SchemeLoader.TAG, "loadOpen-localSid为空");
                            if (actionCallBck != null) {
                                actionCallBck.onErrCall(-1, "");
                            }
                            return;
                        }
                        params.put("uawakeId", localSid);
                        params.put("unionSource", "KeplerSdk");
                        // Only the params JSON is re-encoded, so the prefix stays as the server
                        // sent it. In the example the result is the prefix plus the encoded JSON,
                        // which now also holds uawakeId and unionSource.
                        String newOpenAppScheme = prefix + URLEncoder.encode(params.toString(), "utf-8");
                        Logger.d("kepler", "loadOpen-newOpenAppScheme:" + newOpenAppScheme);
                        if (actionCallBck != null) {
                            actionCallBck.onDateCall(1, newOpenAppScheme);
                        }
                    }
                } catch (Throwable th) {
                    // Parse and decode errors, and the thrown missing-scheme exception, all end
                    // here as error -1.
                    if (actionCallBck != null) {
                        actionCallBck.onErrCall(-1, th.getMessage());
                    }
                }
            }

            // Request failures pass on the request's own error code and detail unchanged.
            @Override
            public void onFailure(int errorCode, String errorExtra) {
                Logger.d("kepler", "loadOpen-onRequestFailed-errorCode：" + errorCode + "   errorExtra：" + errorExtra);
                if (actionCallBck != null) {
                    actionCallBck.onErrCall(errorCode, errorExtra);
                }
            }
        });
        // The request is attached to the task before execution, so the task holds it while it
        // runs.
        kelperTask.setNetLinker(schemeRequest);
        schemeRequest.execute();
    }

    /**
     * Any positive version code counts as the app being installed.
     */
    public static boolean isInstalled(Context context) {
        return DeviceInfo2.getAppVersionCode(context) > 0;
    }

    /**
     * Returns the same task it was given. The scheme or the error arrives only through
     * actionCallBck.
     */
    public KelperTask start(Context context, KelperTask kelperTask, ActionCallBck actionCallBck, String url, KeplerAttachParameter keplerAttachParameter, int timeout) {
        loadOpenUrl(context, kelperTask, url, keplerAttachParameter, timeout, actionCallBck);
        return kelperTask;
    }
}
