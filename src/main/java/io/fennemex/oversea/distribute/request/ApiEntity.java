package io.fennemex.oversea.distribute.request;

import java.util.Map;

/**
 * A built API call of the publishing SDK: its full URL and its form parameters, sign included.
 */
public class ApiEntity extends io.fennemex.oversea.customer.request.ApiEntity {

    public ApiEntity(String url, Map<String, String> params) {
        super(url, params);
    }
}
