package com.melririx.app.search;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import app.upload.CosServiceManager;
import app.upload.UploadListener;
import app.util.PreferenceStore;

/**
 * Uploads a single file to a COS bucket in the ap-beijing region. The constructor takes a service
 * from CosServiceManager and wraps it in a TransferManager. upload() starts at most one task at a
 * time: uploadTask stays set until the SDK reports success or failure. Only then does a later call
 * start a new upload.
 */
public class CosUploader {

    private TransferManager transferManager;
    private CosXmlService cosXmlService;
    /**
     * Non-null while an upload is running; upload() tests this field to refuse overlapping
     * uploads.
     */
    private COSXMLUploadTask uploadTask;

    public CosUploader(Context context, boolean renewService) {
        // renewService is passed to CosServiceManager unchanged.
        this.cosXmlService = CosServiceManager.getService(context, "ap-beijing", renewService);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    public void upload(String filePath, String prefix, UploadListener listener) {
        // A call made while a task is still running returns without doing anything, and its
        // listener is never called.
        if (uploadTask == null) {
            // The bucket is the one the last COS access info named.
            String bucket = PreferenceStore.getInstance("CosInfo").getString("bucket", "");
            if (filePath.startsWith("content://")) {
                // prefix is passed as the object's key in the bucket; the null upload id starts a
                // fresh upload rather than resuming one.
                uploadTask = transferManager.upload(bucket, prefix, Uri.parse(filePath), null);
            } else {
                uploadTask = transferManager.upload(bucket, prefix, filePath, null);
            }
            // The state and progress listeners only log; callers learn the outcome through the
            // result listener alone.
            uploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    Log.d("QCloudHttp", "upload state is " + state);
                }
            });
            uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    Log.d("QCloudHttp", "upload Progress: " + complete + "/" + target);
                }
            });
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    Log.d("QCloudHttp", "upload Fail");
                    // Cleared as on success, so a later upload on this instance is not ignored.
                    uploadTask = null;
                    // If the client exception is null, the service exception is taken as the cause
                    // of the failure.
                    if (clientException != null) {
                        clientException.printStackTrace();
                        listener.onError(clientException);
                    } else {
                        serviceException.printStackTrace();
                        listener.onError(serviceException);
                    }
                }

                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    Log.d("QCloudHttp", "upload Success");
                    System.out.println("CosXmlResult:" + result.printResult());
                    System.out.println("CosXmlResult accessUrl:" + result.accessUrl);
                    // The task is cleared before the listener runs, so a listener that starts
                    // another upload from onSuccess is not ignored.
                    uploadTask = null;
                    // The listener gets back the same prefix the upload was started with, together
                    // with the SDK result.
                    listener.onSuccess(prefix, result);
                }
            });
        }
    }
}
