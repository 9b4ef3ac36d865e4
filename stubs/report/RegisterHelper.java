// Stand-in for the attribution SDK's report helper (Ocean Engine SDK, renamed in RNJuLiangModule; not
// served): turns the calls into events for tracker.EventTracker, only with the user's privacy consent.
package report;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkManager;
import tracker.EventTracker;

public class RegisterHelper {

    public static void enableLogin(String method, boolean isSuccess) {
        report("login", new String[]{"method", "is_success"}, method, isSuccess);
    }

    public static void register(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        report("register", new String[]{"content_type", "content_name", "content_id", "content_number",
                        "payment_channel", "currency", "is_success", "currency_amount"},
                contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
    }

    private static void report(String event, String[] keys, Object... values) {
        if (!SdkManager.isPrivacyAccepted()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        EventTracker.getInstance().track(event, params);
    }
}
