// Stands in for the Tencent COS SDK (cos-android) class of the same name: upload settings (the
// replacement always sends an object in one request).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
