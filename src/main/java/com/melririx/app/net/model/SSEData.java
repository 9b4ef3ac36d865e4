package com.melririx.app.net.model;

/**
 * One server-sent event of a streamed AI answer: {"content": "..."} carries the next piece of text.
 */
public class SSEData {
    private String content;

    public String getContent() {
        return content == null ? "" : content;
    }
}
