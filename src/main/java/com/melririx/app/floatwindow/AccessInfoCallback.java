/*
 * Receives the outcome of an asynchronous access-info fetch: the info, or the exception.
 */
package com.melririx.app.floatwindow;

import com.melririx.app.net.model.TencentAccessInfo;

public interface AccessInfoCallback {
    void onSuccess(TencentAccessInfo result);

    void onError(Exception e);
}
