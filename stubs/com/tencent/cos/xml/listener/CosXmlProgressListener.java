// Stands in for the Tencent COS SDK (cos-android) interface of the same name: bytes sent so far.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
