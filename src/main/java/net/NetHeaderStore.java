package net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common request headers that JavaScript hands over (initNetHeader); http.HttpClient sends
 * them with every request.
 */
public class NetHeaderStore {

    private static final Map<String, String> headers = new LinkedHashMap<>();

    public static synchronized void put(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public static synchronized Map<String, String> getAll() {
        return new LinkedHashMap<>(headers);
    }
}
