/*
 * Supplies session credentials to the Tencent COS SDK by fetching them synchronously from the same
 * endpoint the loader uses. fetchNewCredentials waits for the GET and maps the JSON data object
 * into SessionQCloudCredentials. It returns null for any reply it cannot map and wraps network
 * failures in QCloudClientException.
 */
package app.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melririx.app.net.ApiResponse;
import com.melririx.app.net.model.TencentAccessInfo;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.IOException;

import http.HttpClient;
import okhttp3.Response;

public class CosCredentialProvider extends BasicLifecycleCredentialProvider {
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        try {
            Response response = HttpClient.getSync("https://api3.quizhub.example/user/getCosAccessInfo?type=1", null);
            if (response.isSuccessful()) {
                String body = response.body().string();
                Gson gson = new Gson();
                // Unlike fetchAccessInfo, this does not check the state field, so any object in
                // data is accepted.
                ApiResponse apiResponse = gson.fromJson(body, ApiResponse.class);
                if (apiResponse != null) {
                    JsonElement data = apiResponse.getData();
                    if (data != null) {
                        if (data.isJsonObject()) {
                            TencentAccessInfo tencentAccessInfo = gson.fromJson(data, TencentAccessInfo.class);
                            if (tencentAccessInfo != null) {
                                // Start and expiry times are passed on unchanged, so the server
                                // must send them in the units SessionQCloudCredentials expects.
                                return new SessionQCloudCredentials(tencentAccessInfo.getTmpSecretId(), tencentAccessInfo.getTmpSecretKey(), tencentAccessInfo.getSessionToken(), tencentAccessInfo.getStartTime(), tencentAccessInfo.getExpiredTime());
                            }
                            return null;
                        }
                        Log.d("ApiResponse", "Data is not an object");
                        return null;
                    }
                    return null;
                }
                return null;
            }
            // A non-success HTTP status yields null rather than an exception.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Network errors are rethrown as QCloudClientException, the checked type this override
            // is allowed to throw.
            throw new QCloudClientException(e);
        }
    }
}
