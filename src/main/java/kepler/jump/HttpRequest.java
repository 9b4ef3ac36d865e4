/*
 * Holds one outgoing HTTP call: URL, method, optional body and timeout. The constructor encodes
 * the parameter map and decides whether it travels in the URL or the body. The other methods are
 * plain getters.
 */
package kepler.jump;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    protected String url;
    protected byte[] body;
    protected String method;
    protected HashMap<String, String> headers;
    protected String name;
    int timeout;

    /**
     * The method is matched case-insensitively against "post". For POST the query built from the
     * map becomes the body and the URL stays bare. For any other method the query is appended
     * after "?".
     */
    public HttpRequest(String url, Map<String, String> params, String method) {
        this.method = method;
        if (StringUtils2.isEmptyMap(params)) {
            this.url = url;
            return;
        }
        String query = ParamUtils.buildQuery(params);
        if (!StringUtils2.isEmpty(query)) {
            if ("post".equalsIgnoreCase(method)) {
                this.url = url;
                // getBytes() with no charset uses the platform default encoding.
                this.body = query.getBytes();
                return;
            }
            this.url = url + "?" + query;
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getMethod() {
        return this.method;
    }

    public byte[] getBody() {
        return this.body;
    }

    public String getName() {
        return this.name;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public int getTimeout() {
        return this.timeout;
    }
}
