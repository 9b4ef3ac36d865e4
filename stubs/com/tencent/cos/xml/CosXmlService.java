// Stands in for the Tencent COS SDK (cos-android) class of the same name. COS is not reachable
// here: this replacement puts objects on the app's stand-in server (stubs/standin), whose address
// is the app's "Server" setting (the SharedPreferences "Server", key "address", that
// http.HttpClient reads), at <address>/cos/<bucket>/<key>, signed with the session credentials of
// the provider (x-cos-security-token), as COS checks them.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public Context getContext() {
        return context;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The url of an object on the stand-in server, or null when no server address is set. */
    public String getObjectUrl(String bucket, String key) {
        String address = context.getSharedPreferences("Server", Context.MODE_PRIVATE).getString("address", "");
        if (address == null || address.isEmpty()) {
            return null;
        }
        return address + "/cos/" + bucket + "/" + key;
    }
}
