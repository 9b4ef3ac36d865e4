package com.melririx.app.search;

/**
 * 辅助
 */
public final class EmptyPlaceholder {
}
