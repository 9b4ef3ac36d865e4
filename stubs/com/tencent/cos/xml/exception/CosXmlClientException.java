// Stands in for the Tencent COS SDK (cos-android) class of the same name: a failure before the
// server answered (no credentials, no server, I/O).
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public CosXmlClientException(Throwable cause) {
        super(cause);
    }
}
