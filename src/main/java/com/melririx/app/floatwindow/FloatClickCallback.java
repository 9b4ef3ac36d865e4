/*
 * Callback with one no-argument method, invoked to report a click.
 */
package com.melririx.app.floatwindow;

public interface FloatClickCallback {
    void onClick();
}
