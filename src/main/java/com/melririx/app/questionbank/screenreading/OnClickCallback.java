/*
 * Declares the no-argument callback that ScreenReadingView runs on button taps.
 */
package com.melririx.app.questionbank.screenreading;

public interface OnClickCallback {
    void onClick();
}
