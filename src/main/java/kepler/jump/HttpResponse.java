/*
 * Pairs the response text and status code with a header map whose values are lists.
 */
package kepler.jump;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private String text;
    private Map<String, List<String>> headers;
    private int code;

    public HttpResponse(String text, Map<String, List<String>> headers, int code) {
        this.text = text;
        this.headers = headers;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns null both when no header map was supplied and when the name is absent from it.
     */
    public List<String> getHeader(String name) {
        if (this.headers != null) {
            return this.headers.get(name);
        }
        return null;
    }

    public String getText() {
        return this.text;
    }
}
