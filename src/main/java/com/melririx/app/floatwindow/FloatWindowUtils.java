/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.melririx.app.floatwindow;

public final class FloatWindowUtils {

}
