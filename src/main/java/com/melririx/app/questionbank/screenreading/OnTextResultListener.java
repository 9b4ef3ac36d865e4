/*
 * Declares the callback that receives the text OcrHelper returns for a cropped region.
 */
package com.melririx.app.questionbank.screenreading;

public interface OnTextResultListener {
    void onTextResult(String text);
}
