package com.melririx.app.questionbank.camera;

import java.util.Arrays;
import java.util.List;

/**
 * Returns a List holding just the given item.
 */
public final class ListHelper {
    public static List wrapInList(Object item) {
        // The item is passed to Arrays.asList inside a one-element array.
        return Arrays.asList(new Object[]{item});
    }
}
