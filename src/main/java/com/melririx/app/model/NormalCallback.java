/*
 * A callback whose one method, onResult, passes no data and returns nothing.
 */
package com.melririx.app.model;

public interface NormalCallback {
    void onResult();
}
