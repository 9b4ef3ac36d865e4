package com.melririx.app.floatwindow;

/**
 * Immutable pair of search text and an enabled flag.
 */
public class SearchParams {
    private String text;
    private boolean enabled;

    public SearchParams(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
