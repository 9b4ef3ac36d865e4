// Stands in for the Tencent Cloud SDK (qcloud-foundation) interface of the same name: what gives
// the COS replacement in stubs/ the credentials it signs its requests with.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudLifecycleCredentials getCredentials() throws QCloudClientException;
}
