/*
 * Declares a final class with no fields or methods of its own.
 */
package com.melririx.app.questionbank.screenreading;

public final class ReadingHelper {}
