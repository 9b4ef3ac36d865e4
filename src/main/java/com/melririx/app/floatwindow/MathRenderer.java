/*
 * Contract for rendering into an ImageView, given a Context and a MathJaxWebView.
 */
package com.melririx.app.floatwindow;

import android.content.Context;
import android.widget.ImageView;

import com.melririx.app.mathjax.MathJaxWebView;

public interface MathRenderer {
    void render(Context context, MathJaxWebView mathJaxWebView, ImageView imageView);
}
