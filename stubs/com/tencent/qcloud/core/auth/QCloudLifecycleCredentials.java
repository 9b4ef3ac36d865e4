// Stands in for the Tencent Cloud SDK (qcloud-foundation) interface of the same name: credentials
// that are valid for a time.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    /** True while the current time lies in the credentials' validity. */
    boolean isValid();
}
