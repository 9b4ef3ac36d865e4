/*
 * Mutable holder pairing an int code and a path with width and height.
 */
package com.melririx.app.floatwindow;

public class CaptureMessageEvent {
    public int code;
    public String path;
    public int width;
    public int height;
}
