/*
 * Gson maps the reply's adUnitConfig array into the list; if the key is absent, the list stays
 * null.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/ad/getAllAdUnitConfig.
 */
public class AllAdUnitConfigTO {
    @SerializedName("adUnitConfig")
    private List<InitAdUnitConfigTO> adUnitConfig;

    public List<InitAdUnitConfigTO> getAdUnitConfig() {
        return adUnitConfig;
    }
}
