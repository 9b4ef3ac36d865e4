package com.melririx.app.search;

import java.io.File;

import lm.j_2;

/**
 * 图片压缩结果回调, 将压缩后的路径交给图片选择器
 */
class CompressCallback implements j_2 {

    private final GlobalSearchActivity activity;
    private final jf.e listener;

    CompressCallback(final GlobalSearchActivity activity, jf.e listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void b(String key, File file) {
        if (this.listener != null) {
            this.listener.a(key, file.getAbsolutePath());
        }
    }

    /**
     * On failure the listener still receives the key, with null in place of a compressed file
     * path.
     */
    @Override
    public void a(String key, Throwable t) {
        if (this.listener != null) {
            this.listener.a(key, null);
        }
    }
}
