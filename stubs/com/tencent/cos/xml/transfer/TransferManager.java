// Stands in for the Tencent COS SDK (cos-android) class of the same name: starts uploads on the
// service of the COS replacement in stubs/ (see CosXmlService).
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Uploads the local file at srcPath as bucket/cosPath; the task runs at once. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return COSXMLUploadTask.start(service, bucket, cosPath, srcPath, null);
    }

    /** Uploads the content at uri as bucket/cosPath; the task runs at once. */
    public COSXMLUploadTask upload(String bucket, String cosPath, Uri uri, String uploadId) {
        return COSXMLUploadTask.start(service, bucket, cosPath, null, uri);
    }
}
