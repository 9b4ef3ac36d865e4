/*
 * Declares the callback CropOverlayController runs after removing its overlay window.
 */
package com.melririx.app.questionbank.screenreading;

public interface OnDismissListener {
    void onDismiss();
}
