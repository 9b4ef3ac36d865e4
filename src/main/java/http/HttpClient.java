package http;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import net.NetHeaderStore;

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
        client.newCall(withHeaders(new Request.Builder().url(target)).get().build()).enqueue(callback);
    }

    /** GET on the calling thread, with the given headers besides the common ones (may be null). */
    public static Response getSync(String url, Map<String, String> headers) throws IOException {
        HttpUrl target = resolve(url);
        if (target == null) {
            throw new IOException("No server address set");
        }
        Request.Builder builder = withHeaders(new Request.Builder().url(target));
        if (headers != null) {
            headers.forEach(builder::header);
        }
        return client.newCall(builder.get().build()).execute();
    }

    /** POST of the body on OkHttp's threads; the callback runs there. */
    public static void post(String url, RequestBody body, Callback callback) {
        HttpUrl target = resolve(url);
        if (target == null) {
            callback.onFailure(client.newCall(new Request.Builder().url(url).build()), new IOException("No server address set"));
            return;
        }
        client.newCall(withHeaders(new Request.Builder().url(target)).post(body).build()).enqueue(callback);
    }

    /** Uploads the file to the app's upload endpoint under the key (the fallback when COS fails). */
    public static void uploadFile(File file, String key, Callback callback) {
        String url = HttpUrl.get("https://api3.melririx.com/upload/file").newBuilder().addQueryParameter("key", key).build().toString();
        post(url, RequestBody.create(file, MediaType.parse("application/octet-stream")), callback);
    }

    /** The common headers that JavaScript handed over (NetHeaderStore) go with every request. */
    private static Request.Builder withHeaders(Request.Builder builder) {
        for (Map.Entry<String, String> header : NetHeaderStore.getAll().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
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
