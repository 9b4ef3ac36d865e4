/*
 * Final class in this package that declares no members.
 */
package com.melririx.app.floatwindow;

public final class FloatWindowConstants {
}
