/*
 * Enumerates the search modes, giving each a fixed integer code from 0 to 4 in declaration order.
 */
package com.melririx.app.search;

/**
 * 搜索模式
 */
public enum SearchMode {
    PAPER_ERASURE(0),   // 智能擦除模式
    MATH(1),            // 数学搜题模式
    SINGLE(2),          // 单题搜题模式
    RECORD_QUESTION(3), // 录题模式
    MISTAKE(4);         // 错题搜题模式

    SearchMode(int code) {
        this.code = code;
    }

    private final int code;
}
