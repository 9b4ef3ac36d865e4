// Stands in for the Tencent Cloud SDK (qcloud-foundation) class of the same name: a failure on the
// client side (no credentials, I/O), as the COS replacement in stubs/ raises it.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
