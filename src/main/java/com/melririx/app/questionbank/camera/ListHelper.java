package com.melririx.app.questionbank.camera;

import androidx.camera.core.l_2;

import java.util.List;

/**
 * Returns a List holding just the given item.
 */
public final class ListHelper {
    public static List wrapInList(Object item) {
        // The item is passed to l_2.a inside a one-element array.
        return l_2.a(new Object[]{item});
    }
}
