package http;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /** GET on the calling thread, with the headers if given. */
    public static Response getSync(String url, Headers headers) throws IOException {
        HttpUrl target = resolve(url);
        if (target == null) {
            throw new IOException("No server address set");
        }
        Request.Builder request = new Request.Builder().url(target).get();
        if (headers != null) {
            request.headers(headers);
        }
        return client.newCall(request.build()).execute();
    }

    /** Uploads the file under the key (the server's fallback upload); the callback runs on OkHttp's threads. */
    public static void uploadFile(File file, String key, Callback callback) {
        HttpUrl target = resolve("https://upload.photoquiz.example/upload/file");
        if (target == null) {
            callback.onFailure(client.newCall(new Request.Builder().url("https://upload.photoquiz.example/upload/file").build()), new IOException("No server address set"));
            return;
        }
        RequestBody body = RequestBody.create(file, MediaType.parse("image/jpeg"));
        client.newCall(new Request.Builder().url(target.newBuilder().addQueryParameter("key", key).build()).post(body).build()).enqueue(callback);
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
