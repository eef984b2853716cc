package io.fennemex.oversea.customer.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of cs/init: the token of the user's conversation.
 */
public class CsInitTO {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
