/*
 * Maps an app configuration through Gson: app id and key, channel, resource vcode, skin mode, an
 * unbind flag, an optional server URL and a PluginsConfig. PluginsConfig groups PluginItemConfig
 * lists by category under JSON keys such as ad, pay, social and user. Each item carries a name, a
 * banned flag, a default flag and a string-to-string parameter map. Gson fills this tree from JSON
 * and callers read it through getters. The setters also allow building it in code, and nothing
 * here validates values or chooses among plugins.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * dgames配置文件的映射
 */
public class FennemexConfig {
    /**
     * appId and appKey are kept as read, and nothing here checks that they are present or
     * non-empty.
     */
    @SerializedName("appId")
    private String appId;
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("channel")
    private String channel;
    /**
     * plugins is null when the JSON has no plugins object, and getPlugins then returns null.
     */
    @SerializedName("plugins")
    private PluginsConfig plugins;

    /**
     * resourceVcode and skinMode are ints that read as 0 when their keys are absent.
     */
    @SerializedName("resourceVcode")
    private int resourceVcode;
    @SerializedName("skinMode")
    private int skinMode;
    /**
     * An int flag rather than a boolean, so the payload carries a number here. An absent key reads
     * as 0.
     */
    @SerializedName("supportUnbind")
    private int supportUnbind;
    /**
     * When set, the one host of every publishing-API call in place of UriHelper's built-in hosts.
     */
    @SerializedName("serverUrl")
    private String serverUrl;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public PluginsConfig getPlugins() {
        return plugins;
    }

    public int getResourceVcode() {
        return resourceVcode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getSkinMode() {
        return skinMode;
    }

    public int getSupportUnbind() {
        return supportUnbind;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPlugins(PluginsConfig plugins) {
        this.plugins = plugins;
    }

    public void setResourceVcode(int resourceVcode) {
        this.resourceVcode = resourceVcode;
    }

    public void setSkinMode(int skinMode) {
        this.skinMode = skinMode;
    }

    public void setSupportUnbind(int supportUnbind) {
        this.supportUnbind = supportUnbind;
    }

    /**
     * Each category is a list, so several plugins can be configured for one category. A category
     * whose key is absent reads as null, not as an empty list, so iterating it needs a null check
     * first.
     */
    public static class PluginsConfig {

        @SerializedName("activity")
        private List<PluginItemConfig> activity;
        @SerializedName("ad")
        private List<PluginItemConfig> ad;
        @SerializedName("application")
        private List<PluginItemConfig> application;
        /**
         * Key and field differ here: the JSON key customer fills customerService.
         */
        @SerializedName("customer")
        private List<PluginItemConfig> customerService;
        @SerializedName("logger")
        private List<PluginItemConfig> logger;
        @SerializedName("pay")
        private List<PluginItemConfig> pay;
        @SerializedName("sdk")
        private List<PluginItemConfig> sdk;
        @SerializedName("social")
        private List<PluginItemConfig> social;
        /**
         * Key and field differ here as well: the JSON key test fills testLogger.
         */
        @SerializedName("test")
        private List<PluginItemConfig> testLogger;
        @SerializedName("uploadPicture")
        private List<PluginItemConfig> uploadPicture;
        @SerializedName("user")
        private List<PluginItemConfig> user;

        public List<PluginItemConfig> getActivity() {
            return activity;
        }

        public List<PluginItemConfig> getAd() {
            return ad;
        }

        public List<PluginItemConfig> getApplication() {
            return application;
        }

        public List<PluginItemConfig> getCustomerService() {
            return customerService;
        }

        public List<PluginItemConfig> getLogger() {
            return logger;
        }

        public List<PluginItemConfig> getPay() {
            return pay;
        }

        public List<PluginItemConfig> getSdk() {
            return sdk;
        }

        public List<PluginItemConfig> getSocial() {
            return social;
        }

        public List<PluginItemConfig> getTestLogger() {
            return testLogger;
        }

        public List<PluginItemConfig> getUploadPicture() {
            return uploadPicture;
        }

        public List<PluginItemConfig> getUser() {
            return user;
        }

        public void setActivity(List<PluginItemConfig> activity) {
            this.activity = activity;
        }

        public void setAd(List<PluginItemConfig> ad) {
            this.ad = ad;
        }

        public void setApplication(List<PluginItemConfig> application) {
            this.application = application;
        }

        public void setCustomerService(List<PluginItemConfig> customerService) {
            this.customerService = customerService;
        }

        public void setLogger(List<PluginItemConfig> logger) {
            this.logger = logger;
        }

        public void setPay(List<PluginItemConfig> pay) {
            this.pay = pay;
        }

        public void setSdk(List<PluginItemConfig> sdk) {
            this.sdk = sdk;
        }

        public void setSocial(List<PluginItemConfig> social) {
            this.social = social;
        }

        public void setTestLogger(List<PluginItemConfig> testLogger) {
            this.testLogger = testLogger;
        }

        public void setUploadPicture(List<PluginItemConfig> uploadPicture) {
            this.uploadPicture = uploadPicture;
        }

        public void setUser(List<PluginItemConfig> user) {
            this.user = user;
        }
    }

    /**
     * Describes one plugin entry. banned and default are ints, not booleans. The default key is
     * held in isDefault because default is a Java keyword and cannot name a field.
     */
    public static class PluginItemConfig {
        @SerializedName("banned")
        private int banned;
        @SerializedName("default")
        private int isDefault;
        @SerializedName("name")
        private String name;
        /**
         * A string-to-string map that is null when the key is absent, so any lookup on it needs a
         * null check first.
         */
        @SerializedName("params")
        private Map<String, String> params;

        public int getBanned() {
            return banned;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setBanned(int banned) {
            this.banned = banned;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }
}
