package app.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one CosXmlService per region key in a plain HashMap with no synchronization.
 */
public class CosServiceManager {
    private static Map<String, CosXmlService> services = new HashMap<>();

    private static CosXmlService createService(Context context, CosXmlServiceConfig cosXmlServiceConfig, QCloudCredentialProvider qCloudCredentialProvider) {
        return new CosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
    }

    /**
     * Passing z as true drops the cached service for this region, so a new one is built with a new
     * credential provider.
     */
    public static CosXmlService getService(Context context, String str, boolean z) {
        if (z) {
            services.remove(str);
        }
        CosXmlService cosXmlService = services.get(str);
        if (cosXmlService == null) {
            CosXmlService acquireService = createService(context, buildConfig(str, "upload.quizhub.example", false, false), new CosCredentialProvider());
            services.put(str, acquireService);
            cosXmlService = acquireService;
        }
        return cosXmlService;
    }

    private static CosXmlServiceConfig buildConfig(String str, String str2, boolean z, boolean z2) {
        // Requests use HTTPS, with 10 s to connect and 30 s for socket reads.
        CosXmlServiceConfig.Builder socketTimeout = new CosXmlServiceConfig.Builder().setRegion(str).setDebuggable(true).isHttps(true).setConnectionTimeout(10000).setSocketTimeout(30000);
        // An empty host format keeps the library's default host.
        if (!TextUtils.isEmpty(str2)) {
            socketTimeout.setHostFormat(str2);
        }
        socketTimeout.setAccelerate(z);
        socketTimeout.enableQuic(z2);
        return socketTimeout.builder();
    }
}
