package com.melririx.app.questionbank.screenreading;

import androidx.camera.core.l_2;

import java.util.List;

public final class ObjectListUtils {

    /**
     * Returns a raw List, so callers can assign it to any typed List without a cast.
     */
    public static List asList(Object object) {
        return l_2.a(new Object[]{object});
    }
}
