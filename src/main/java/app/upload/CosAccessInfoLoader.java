/*
 * Fetches temporary COS credentials from the server and stores them locally. fetchAccessInfo sends
 * an asynchronous GET, parses the JSON reply with Gson, and passes either a TencentAccessInfo to
 * onSuccess or an exception to onError. saveAccessInfo writes the fields of such an object into
 * the "CosInfo" preference store. The loader itself never calls saveAccessInfo, so a caller must
 * pass the onSuccess result to it for the credentials to be persisted.
 */
package app.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melririx.app.floatwindow.AccessInfoCallback;
import com.melririx.app.net.ApiResponse;
import com.melririx.app.net.model.TencentAccessInfo;

import app.util.PreferenceStore;
import app.util.StringUtils2;

import java.io.IOException;

import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CosAccessInfoLoader {
    /**
     * The result reaches the caller only through accessInfoCallback, from the Callback below, and
     * never as a return value.
     */
    public static void fetchAccessInfo(final AccessInfoCallback accessInfoCallback) {
        HttpClient.getAsync("https://api3.quizhub.example/user/getCosAccessInfo?type=1", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("GET 请求失败：" + e.getMessage());
                accessInfoCallback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP success with state "ok" and an object in data reaches onSuccess.
                // Any other reply, including a non-success status, reaches onError.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    // The body carries temporary credentials, so it is not printed
                    System.out.println("GET 请求成功");
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which sends the reply on to onError.
                    ApiResponse apiResponse = gson.fromJson(body, ApiResponse.class);
                    if (apiResponse != null) {
                        String state = apiResponse.getState();
                        // State must equal "ok" exactly, so a value such as "OK" counts as a
                        // refusal.
                        if (StringUtils2.isNotEmpty(state) && state.equals("ok")) {
                            JsonElement data = apiResponse.getData();
                            if (data != null) {
                                if (data.isJsonObject()) {
                                    TencentAccessInfo tencentAccessInfo = gson.fromJson(data, TencentAccessInfo.class);
                                    accessInfoCallback.onSuccess(tencentAccessInfo);
                                    // This return keeps a successful reply from falling through to
                                    // the error path below.
                                    return;
                                }
                                // An array, a primitive or a JSON null in data ends here, is
                                // logged and then goes to onError.
                                Log.d("ApiResponse", "Data is not an object");
                            }
                        }
                    }
                }
                System.out.println("GET 请求失败：" + response.message());
                response.close();
                // The message carries the HTTP code and reason, so a reply with status 200 whose
                // state is not ok still reports code 200.
                accessInfoCallback.onError(new IOException("COS access info refused: " + response.code() + " " + response.message()));
            }
        });
    }

    /**
     * The argument must not be null: its getters are called without a check.
     */
    public static void saveAccessInfo(TencentAccessInfo tencentAccessInfo) {
        long expiredTime = tencentAccessInfo.getExpiredTime();
        String tmpSecretId = tencentAccessInfo.getTmpSecretId();
        String tmpSecretKey = tencentAccessInfo.getTmpSecretKey();
        String sessionToken = tencentAccessInfo.getSessionToken();
        long startTime = tencentAccessInfo.getStartTime();
        String path = tencentAccessInfo.getPath();
        // A path that StringUtils2 reports as empty is stored as an empty string rather than as
        // the value read from the object.
        if (StringUtils2.isEmpty(path)) {
            path = "";
        }
        String filePath = tencentAccessInfo.getFilePath();
        if (StringUtils2.isEmpty(filePath)) {
            filePath = "";
        }
        PreferenceStore.getInstance("CosInfo").putLong("expiredTime", expiredTime);
        PreferenceStore.getInstance("CosInfo").putString("tmpSecretId", tmpSecretId);
        PreferenceStore.getInstance("CosInfo").putString("tmpSecretKey", tmpSecretKey);
        PreferenceStore.getInstance("CosInfo").putString("sessionToken", sessionToken);
        PreferenceStore.getInstance("CosInfo").putLong("startTime", startTime);
        PreferenceStore.getInstance("CosInfo").putString("path", path);
        PreferenceStore.getInstance("CosInfo").putString("filePath", filePath);
        // The bucket is stored exactly as received, without the empty-value normalisation applied
        // to path and filePath.
        PreferenceStore.getInstance("CosInfo").putString("bucket", tencentAccessInfo.getBucket());
    }
}
