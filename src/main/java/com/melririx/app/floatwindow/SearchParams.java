package com.melririx.app.floatwindow;

/**
 * Immutable pair of a piece of text and whether it is highlighted.
 */
public class SearchParams {
    private String text;
    private boolean highlighted;

    public SearchParams(String text, boolean highlighted) {
        this.text = text;
        this.highlighted = highlighted;
    }

    public String getText() {
        return text;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
