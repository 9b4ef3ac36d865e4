// Stands in for the Tencent Cloud SDK (qcloud-foundation) class of the same name: temporary
// session credentials (secret id, session token; the stand-in signs nothing with the secret key)
// valid from startTime to expiredTime, both in seconds since the epoch.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now >= startTime && now < expiredTime;
    }
}
