/*
 * Declares the callback through which a ready CameraX camera is handed over.
 */
package com.melririx.app.search;

import androidx.camera.core.Camera;

public interface CameraCallback {
    void onCameraReady(Camera camera);
}
