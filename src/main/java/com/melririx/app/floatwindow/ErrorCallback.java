/*
 * Callback contract that receives the Exception when an operation fails.
 */
package com.melririx.app.floatwindow;

public interface ErrorCallback {
    void onError(Exception e);
}
