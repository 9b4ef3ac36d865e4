/*
 * Caches one CosXmlService per region in a static map. Each service is built on first request with
 * HTTPS, a fixed host format and a new CosCredentialProvider. getService returns the cached
 * instance unless renew forces a rebuild, and buildConfig assembles the configuration.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceManager {
    /**
     * Keyed by region; an entry stays for the life of the process unless it is replaced through
     * renew.
     */
    private static Map<String, CosXmlService> services = new HashMap<>();

    private static CosXmlService createService(Context context, CosXmlServiceConfig cosXmlServiceConfig, QCloudCredentialProvider qCloudCredentialProvider) {
        return new CosXmlService(context, cosXmlServiceConfig, qCloudCredentialProvider);
    }

    /**
     * Passing renew as true drops the cached service for this region, so a new one is built with a
     * new credential provider.
     */
    public static CosXmlService getService(Context context, String region, boolean renew) {
        if (renew) {
            services.remove(region);
        }
        // For example, two calls with region "r" and renew false return the same instance, while a
        // third call with renew true builds a new one that replaces it in the map.
        CosXmlService cosXmlService = services.get(region);
        if (cosXmlService == null) {
            CosXmlService created = createService(context, buildConfig(region, "upload.quizhub.example", false, false), new CosCredentialProvider());
            services.put(region, created);
            cosXmlService = created;
        }
        return cosXmlService;
    }

    private static CosXmlServiceConfig buildConfig(String region, String hostFormat, boolean accelerate, boolean quic) {
        // Sets a connection timeout of 10000 and a socket timeout of 30000, and turns SDK debug
        // output on.
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder().setRegion(region).setDebuggable(true).isHttps(true).setConnectionTimeout(10000).setSocketTimeout(30000);
        // A null or empty hostFormat leaves the SDK's default host in place.
        if (!TextUtils.isEmpty(hostFormat)) {
            builder.setHostFormat(hostFormat);
        }
        builder.setAccelerate(accelerate);
        builder.enableQuic(quic);
        return builder.builder();
    }
}
