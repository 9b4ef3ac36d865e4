// Stands in for the Tencent COS SDK (cos-android) class of the same name: one upload, run on its
// own thread. It takes the credentials from the service's provider, PUTs the bytes to the stand-in
// server with them, and reports state, progress and outcome to the listeners; an outcome reached
// before its listener is set is handed over when it is set.
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class COSXMLUploadTask {
    private final CosXmlRequest request;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean done;

    private COSXMLUploadTask(String bucket, String cosPath) {
        request = new CosXmlRequest(bucket, cosPath);
    }

    static COSXMLUploadTask start(CosXmlService service, String bucket, String cosPath, String srcPath, Uri uri) {
        COSXMLUploadTask task = new COSXMLUploadTask(bucket, cosPath);
        new Thread(() -> task.run(service, srcPath, uri), "cos-upload").start();
        return task;
    }

    private void run(CosXmlService service, String srcPath, Uri uri) {
        state(TransferState.IN_PROGRESS);
        try {
            byte[] body;
            try (InputStream in = uri != null ? service.getContext().getContentResolver().openInputStream(uri) : new FileInputStream(srcPath)) {
                body = readAll(in);
            }
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            String url = service.getObjectUrl(request.getBucket(), request.getCosPath());
            if (url == null) {
                throw new IOException("No server address set");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(service.getConfig().getConnectionTimeout());
            connection.setReadTimeout(service.getConfig().getSocketTimeout());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            // Unlike COS, whose Authorization header carries a full signature computed with the
            // secret key (q-sign-algorithm, q-sign-time, q-signature and more), this sends only
            // the secret id as q-ak.
            connection.setRequestProperty("Authorization", "q-ak=" + credentials.getSecretId());
            if (credentials instanceof SessionQCloudCredentials) {
                connection.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Unlike the COS SDK, which reports progress repeatedly while the bytes go out, this
            // makes a single call with the whole length, and only after the body has been written.
            progress(body.length, body.length);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                InputStream error = connection.getErrorStream();
                String message = error == null ? "" : new String(readAll(error), StandardCharsets.UTF_8);
                finish(null, null, new CosXmlServiceException(code, message));
                return;
            }
            CosXmlResult ok = new CosXmlResult();
            ok.httpCode = code;
            ok.eTag = connection.getHeaderField("ETag");
            ok.accessUrl = url;
            connection.disconnect();
            finish(ok, null, null);
        } catch (Exception e) {
            finish(null, new CosXmlClientException(e), null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void state(TransferState state) {
        TransferStateListener listener;
        synchronized (this) {
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void progress(long complete, long target) {
        CosXmlProgressListener listener;
        synchronized (this) {
            listener = progressListener;
        }
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private void finish(CosXmlResult ok, CosXmlClientException client, CosXmlServiceException service) {
        state(ok != null ? TransferState.COMPLETED : TransferState.FAILED);
        synchronized (this) {
            result = ok;
            clientException = client;
            serviceException = service;
            done = true;
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener listener;
        synchronized (this) {
            if (!done || resultListener == null) {
                return;
            }
            listener = resultListener;
            resultListener = null;
        }
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
        }
        deliver();
    }
}
