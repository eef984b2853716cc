/*
 * Maps an ad unit listing through Gson. The outer object holds one list of Config entries. Each
 * entry ties an fx ad unit id to a platform's own ad unit id, with a platform number, a config id,
 * a sort value and a uuid. InitAdUnitConfigTO reuses the nested Config type, so changing a key
 * here changes both payloads.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告配置for配置接口
 */
public class AdUnitConfigTO {
    @SerializedName("adUnitConfigs")
    private List<Config> adUnitConfigs;

    public List<Config> getAdUnitConfigs() {
        return adUnitConfigs;
    }

    public void setAdUnitConfigs(List<Config> adUnitConfigs) {
        this.adUnitConfigs = adUnitConfigs;
    }

    /**
     * Static nested, so instances need no enclosing AdUnitConfigTO. Any field whose key is missing
     * keeps its Java default, 0 or null.
     */
    public static class Config {
        @SerializedName("adPlatformId")
        private int adPlatformId;
        @SerializedName("adUnitConfigId")
        private int adUnitConfigId;
        @SerializedName("fxAdUnitId")
        private String fxAdUnitId;
        @SerializedName("platformAdUnitId")
        private String platformAdUnitId;
        /**
         * sort is stored as received, and nothing in this class orders the list by it.
         */
        @SerializedName("sort")
        private int sort;
        @SerializedName("uuid")
        private String uuid;

        public int getAdPlatformId() {
            return adPlatformId;
        }

        public int getAdUnitConfigId() {
            return adUnitConfigId;
        }

        public String getFxAdUnitId() {
            return fxAdUnitId;
        }

        public String getPlatformAdUnitId() {
            return platformAdUnitId;
        }

        public int getSort() {
            return sort;
        }

        public String getUuid() {
            return uuid;
        }

        public void setAdPlatformId(int adPlatformId) {
            this.adPlatformId = adPlatformId;
        }

        public void setAdUnitConfigId(int adUnitConfigId) {
            this.adUnitConfigId = adUnitConfigId;
        }

        public void setFxAdUnitId(String fxAdUnitId) {
            this.fxAdUnitId = fxAdUnitId;
        }

        public void setPlatformAdUnitId(String platformAdUnitId) {
            this.platformAdUnitId = platformAdUnitId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
