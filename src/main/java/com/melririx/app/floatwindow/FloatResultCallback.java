/*
 * Callback that delivers one FloatResultData result to its implementer.
 */
package com.melririx.app.floatwindow;

import com.melririx.app.net.model.FloatResultData;

public interface FloatResultCallback {
    void onResult(FloatResultData floatResultData);
}
