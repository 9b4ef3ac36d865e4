// Stands in for the Tencent COS SDK (cos-android) enum of the same name: the states an upload
// passes through.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
