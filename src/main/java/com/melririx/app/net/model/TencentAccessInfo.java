package com.melririx.app.net.model;

/**
 * Temporary COS access info from the app server: session credentials with their validity (seconds)
 * and the upload folders (path for searches, filePath for collected mistakes), with the bucket they
 * go to.
 */
public class TencentAccessInfo {
    private long expiredTime;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private String path;
    private String filePath;
    private String bucket;

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBucket() {
        return bucket;
    }
}
