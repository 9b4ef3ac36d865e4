package com.melririx.app.questionbank.camera;

import java.io.File;

import listener.CompressResultListener;

import compress.CompressCallback;

/**
 * Adapts ImageCompressor callbacks to the picker's CompressResultListener, one call per source.
 */
class CompressCallbackAdapter implements CompressCallback {
    final CameraSearchActivity self;
    final CompressResultListener resultCallback;

    CompressCallbackAdapter(CameraSearchActivity self, CompressResultListener resultCallback) {
        this.self = self;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String source, File file) {
        if (resultCallback != null) {
            resultCallback.onCompressResult(source, file.getAbsolutePath());
        }
    }

    @Override
    public void onError(String source, Throwable e) {
        // A failed compression reports the source with a null path.
        if (resultCallback != null) {
            resultCallback.onCompressResult(source, null);
        }
    }
}
