package kepler.jump;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private String text;
    private Map<String, List<String>> headers;
    private int code;

    public HttpResponse(String str, Map<String, List<String>> map, int i) {
        this.text = str;
        this.headers = map;
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns null when there are no headers or the name is absent.
     */
    public List<String> getHeader(String str) {
        Map<String, List<String>> map = this.headers;
        if (map != null) {
            return map.get(str);
        }
        return null;
    }

    public String getText() {
        return this.text;
    }
}
