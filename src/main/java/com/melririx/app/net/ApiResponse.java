package com.melririx.app.net;

import com.google.gson.JsonElement;

/**
 * The app server's reply envelope: state ("ok" on success), message, code and the data itself.
 */
public class ApiResponse {
    private String state;
    private String message;
    private int code;
    private JsonElement data;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
