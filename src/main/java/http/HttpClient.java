package http;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's one HTTP client. The requests name the app's hosts; the "Server" setting holds the
 * address ("http://host:port") of the server that answers for them, and every request goes there,
 * keeping its path and query. Without that setting a request fails and no host is called.
 */
public class HttpClient {

    /** Preference store and key of the server address setting. */
    public static final String SETTINGS = "Server";
    public static final String KEY_ADDRESS = "address";

    private static final OkHttpClient client = new OkHttpClient();

    /** GET on OkHttp's threads; the callback runs there. */
    public static void getAsync(String url, Callback callback) {
        HttpUrl target = resolve(url);
        if (target == null) {
            Call call = client.newCall(new Request.Builder().url(url).build());
            callback.onFailure(call, new IOException("No server address set"));
            return;
        }
        client.newCall(new Request.Builder().url(target).get().build()).enqueue(callback);
    }

    /** The url moved to the server of the setting, or null when none is set. */
    static HttpUrl resolve(String url) {
        String address = PreferenceStore.getInstance(SETTINGS).getString(KEY_ADDRESS, "");
        if (StringUtils2.isEmpty(address)) {
            return null;
        }
        HttpUrl server = HttpUrl.get(address);
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
