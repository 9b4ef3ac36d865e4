/*
 * Forwards Luban compression outcomes to the picker callback: on success it passes the source and
 * the compressed file's absolute path, on error the source with null, and it sends nothing when
 * the callback is null.
 */
package com.melririx.app.questionbank.camera;

import java.io.File;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import top.zibin.luban.OnNewCompressListener;

/**
 * Adapts Luban callbacks to the picker's OnKeyValueResultCallbackListener, one call per source.
 */
class CompressCallbackAdapter implements OnNewCompressListener {
    final CameraSearchActivity activity;
    final OnKeyValueResultCallbackListener resultCallback;

    CompressCallbackAdapter(CameraSearchActivity activity, OnKeyValueResultCallbackListener resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String source, File file) {
        // The null check lets the adapter be built without a picker callback.
        if (resultCallback != null) {
            resultCallback.onCallback(source, file.getAbsolutePath());
        }
    }

    @Override
    public void onError(String source, Throwable e) {
        if (resultCallback != null) {
            resultCallback.onCallback(source, null);
        }
    }
}
