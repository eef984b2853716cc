/*
 * Pairs one fx ad unit id with a list of AdUnitConfigTO.Config entries. configs has no
 * @SerializedName, so Gson keys it by the field name under its default naming policy.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单个广告配置
 */
public class InitAdUnitConfigTO {
    @SerializedName("fxAdUnitId")
    private String fxAdUnitId;

    private List<AdUnitConfigTO.Config> configs;

    public List<AdUnitConfigTO.Config> getConfigs() {
        return configs;
    }

    public String getFxAdUnitId() {
        return fxAdUnitId;
    }

    public void setConfigs(List<AdUnitConfigTO.Config> configs) {
        this.configs = configs;
    }

    public void setFxAdUnitId(String fxAdUnitId) {
        this.fxAdUnitId = fxAdUnitId;
    }
}
