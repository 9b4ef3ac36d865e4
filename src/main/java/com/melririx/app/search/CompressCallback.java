/*
 * Adapts a Luban compression listener to the picture selector's key-value callback. On success it
 * reports the item's key with the compressed file's absolute path, and on error the same key with
 * a null path. onStart does nothing, and a null listener makes both results no-ops.
 */
package com.melririx.app.search;

import java.io.File;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import top.zibin.luban.OnNewCompressListener;

/**
 * 图片压缩结果回调, 将压缩后的路径交给图片选择器
 */
class CompressCallback implements OnNewCompressListener {

    private final GlobalSearchActivity activity;
    private final OnKeyValueResultCallbackListener listener;

    CompressCallback(final GlobalSearchActivity activity, OnKeyValueResultCallbackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String key, File file) {
        if (this.listener != null) {
            this.listener.onCallback(key, file.getAbsolutePath());
        }
    }

    @Override
    public void onError(String key, Throwable t) {
        if (this.listener != null) {
            this.listener.onCallback(key, null);
        }
    }
}
