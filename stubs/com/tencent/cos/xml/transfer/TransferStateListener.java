// Stands in for the Tencent COS SDK (cos-android) interface of the same name.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
