package io.fennemex.oversea.chat.tos;

import com.google.gson.annotations.SerializedName;

/**
 * One server-given UI string, keyed by its resource name; read from the login answer's
 * localConfigs.
 */
public class StringConfig {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
