/*
 * Wraps one object in an immutable, single-element, raw List.
 */
package com.melririx.app.questionbank.screenreading;

import java.util.Collections;
import java.util.List;

public final class ObjectListUtils {

    public static List asList(Object object) {
        return Collections.singletonList(object);
    }
}
