package com.melririx.app.floatwindow;

/**
 * Told which page label was picked.
 */
public interface OnIconChangeListener {
    void onIconSelected(int index);
}
