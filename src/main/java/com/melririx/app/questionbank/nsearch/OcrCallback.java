/*
 * Receives OCR text as one string; OcrHelper sends "" when there is no input or recognition fails.
 */
package com.melririx.app.questionbank.nsearch;

public interface OcrCallback {
    void onResult(String result);
}
