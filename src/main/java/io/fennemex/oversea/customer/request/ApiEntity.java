package io.fennemex.oversea.customer.request;

import java.util.Map;

/**
 * The URL and the (signed) parameters of one API request.
 */
public class ApiEntity {
    public final String url;
    public final Map<String, String> params;

    public ApiEntity(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
