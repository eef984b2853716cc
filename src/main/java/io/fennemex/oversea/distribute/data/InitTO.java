/*
 * Maps the init reply through Gson: ad unit configs grouped per fx ad unit id, an optional forced
 * update, ClientInternationalTO.Pair entries, notices, policy and agreement URLs, a skin resource,
 * a start-new-game mode and test device ids. It only carries data. Every nested object or list is
 * null when its key is absent, so readers check before use.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitTO {

    @SerializedName("adUnitConfig")
    private List<InitAdUnitConfigTO> adUnitConfig;
    /**
     * Null unless the reply contains this object, so a null here means no update entry was sent.
     */
    @SerializedName("appForceUpdate")
    private AppForceUpdateTO appForceUpdate;

    @SerializedName("clientInternational")
    private List<ClientInternationalTO.Pair> clientInternational;

    @SerializedName("noticeList")
    private List<NoticeTO> noticeList;

    @SerializedName("privatePolicyUrl")
    private String privatePolicyUrl;

    /**
     * Key and field differ: the JSON key appSkin fills skinResource.
     */
    @SerializedName("appSkin")
    private SkinResourceTO skinResource;

    /**
     * An int mode that reads as 0 when its key is absent.
     */
    @SerializedName("startNewGameMode")
    private int startNewGameMode;

    @SerializedName("testDeviceIdList")
    private List<String> testDeviceIdList;

    /**
     * The JSON key userAgreementUrl fills userAgreement, unlike PrivacyPolicyTO, which keeps the
     * Url suffix in its field name.
     */
    @SerializedName("userAgreementUrl")
    private String userAgreement;

    public List<InitAdUnitConfigTO> getAdUnitConfig() {
        return adUnitConfig;
    }

    public AppForceUpdateTO getAppForceUpdate() {
        return appForceUpdate;
    }

    public List<ClientInternationalTO.Pair> getClientInternational() {
        return clientInternational;
    }

    public List<NoticeTO> getNoticeList() {
        return noticeList;
    }

    public String getPrivatePolicyUrl() {
        return privatePolicyUrl;
    }

    public SkinResourceTO getSkinResource() {
        return skinResource;
    }

    public int getStartNewGameMode() {
        return startNewGameMode;
    }

    public List<String> getTestDeviceIdList() {
        return testDeviceIdList;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setAdUnitConfig(List<InitAdUnitConfigTO> adUnitConfig) {
        this.adUnitConfig = adUnitConfig;
    }

    public void setAppForceUpdate(AppForceUpdateTO appForceUpdate) {
        this.appForceUpdate = appForceUpdate;
    }

    public void setClientInternational(List<ClientInternationalTO.Pair> clientInternational) {
        this.clientInternational = clientInternational;
    }

    public void setNoticeList(List<NoticeTO> noticeList) {
        this.noticeList = noticeList;
    }

    public void setPrivatePolicyUrl(String privatePolicyUrl) {
        this.privatePolicyUrl = privatePolicyUrl;
    }

    public void setSkinResource(SkinResourceTO skinResource) {
        this.skinResource = skinResource;
    }

    public void setStartNewGameMode(int startNewGameMode) {
        this.startNewGameMode = startNewGameMode;
    }

    public void setTestDeviceIdList(List<String> testDeviceIdList) {
        this.testDeviceIdList = testDeviceIdList;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }
}
