package com.melririx.app.floatwindow;

/**
 * A saved screenshot: its file path and its size in pixels.
 */
public class CapturedImage {
    public final String path;
    public final int width;
    public final int height;

    public CapturedImage(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "CapturedImage{path=" + path + ", width=" + width + ", height=" + height + "}";
    }
}
