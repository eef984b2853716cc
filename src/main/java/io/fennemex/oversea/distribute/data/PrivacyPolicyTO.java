/*
 * Maps the privacy reply through Gson: a privacy policy URL, a user agreement URL and a list of
 * key-value Config pairs. The pairs stay in the order sent, with no lookup by key, so finding one
 * value means scanning the list.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyPolicyTO {

    @SerializedName("privatePolicyUrl")
    private String privatePolicyUrl;


    @SerializedName("userAgreementUrl")
    private String userAgreementUrl;

    @SerializedName("privatePolicyLocalConfigs")
    private List<Config> privatePolicyLocalConfigs;

    public List<Config> getPrivatePolicyLocalConfigs() {
        return privatePolicyLocalConfigs;
    }

    public String getPrivatePolicyUrl() {
        return privatePolicyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setPrivatePolicyLocalConfigs(List<Config> privatePolicyLocalConfigs) {
        this.privatePolicyLocalConfigs = privatePolicyLocalConfigs;
    }

    public void setPrivatePolicyUrl(String privatePolicyUrl) {
        this.privatePolicyUrl = privatePolicyUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    /**
     * Each Config is a string key and a string value. A missing key or value stays null, and
     * duplicate keys remain separate entries.
     */
    public static class Config {

        @SerializedName("configKey")
        private String configKey;
        @SerializedName("configValue")
        private String configValue;

        public String getConfigKey() {
            return configKey;
        }

        public String getConfigValue() {
            return configValue;
        }

        public void setConfigKey(String configKey) {
            this.configKey = configKey;
        }

        public void setConfigValue(String configValue) {
            this.configValue = configValue;
        }
    }
}
