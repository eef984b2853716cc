package io.fennemex.oversea.distribute.request;

import java.util.Map;

/**
 * A built API call: its full URL and its form parameters, sign included.
 */
public class ApiEntity {
    public String url;
    public Map<String, String> params;

    public ApiEntity(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
