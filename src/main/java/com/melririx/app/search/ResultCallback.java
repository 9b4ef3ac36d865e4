/*
 * Callback contract that hands one string result back to the caller.
 */
package com.melririx.app.search;

public interface ResultCallback {
    void onResult(String data);
}
