/*
 * Holds the chat init response as Gson maps it by the SerializedName keys: the client resource
 * package, the emoji zip URL, function limits, the talk ban flag, local configs, special message
 * styles, the session token and the user id. Keys missing from the JSON leave their fields null or
 * false, so the lists may be null and not empty.
 */
package io.fennemex.oversea.chat.tos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitTO {

    @SerializedName("clientResource")
    private ClientResourceTO clientResource;
    @SerializedName("emojiZipDownloadUrl")
    private String emojiZipDownloadUrl;
    /**
     * The JSON key chatFunctionLimitList differs from the field name, so renaming either side
     * without the other breaks parsing.
     */
    @SerializedName("chatFunctionLimitList")
    private List<FuncLimitTO> funcLimitList;
    /**
     * The JSON key keeps the is prefix; the accessors are isForbidTalk and setForbidTalk.
     */
    @SerializedName("isForbidTalk")
    private boolean isForbidTalk;
    @SerializedName("localConfigs")
    private List<StringConfig> localConfigs;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    @SerializedName("showMsgSet")
    private String showMsgSet;
    /**
     * Each entry parses its own configInfo lazily, so a bad style string only shows up when
     * getConfigInfoObj is called on that entry.
     */
    @SerializedName("specialMsgList")
    private List<GameDefineTO> specialMsgList;
    @SerializedName("talkSet")
    private String talkSet;
    @SerializedName("token")
    private String token;
    @SerializedName("userId")
    private String userId;

    public ClientResourceTO getClientResource() {
        return clientResource;
    }

    public String getEmojiZipDownloadUrl() {
        return emojiZipDownloadUrl;
    }

    public List<FuncLimitTO> getFuncLimitList() {
        return funcLimitList;
    }

    public List<StringConfig> getLocalConfigs() {
        return localConfigs;
    }

    public String getShowMsgSet() {
        return showMsgSet;
    }

    public List<GameDefineTO> getSpecialMsgList() {
        return specialMsgList;
    }

    public String getTalkSet() {
        return talkSet;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isForbidTalk() {
        return isForbidTalk;
    }

    public void setClientResource(ClientResourceTO clientResource) {
        this.clientResource = clientResource;
    }

    public void setEmojiZipDownloadUrl(String emojiZipDownloadUrl) {
        this.emojiZipDownloadUrl = emojiZipDownloadUrl;
    }

    public void setForbidTalk(boolean forbidTalk) {
        isForbidTalk = forbidTalk;
    }

    public void setFuncLimitList(List<FuncLimitTO> funcLimitList) {
        this.funcLimitList = funcLimitList;
    }

    public void setLocalConfigs(List<StringConfig> localConfigs) {
        this.localConfigs = localConfigs;
    }

    public void setShowMsgSet(String showMsgSet) {
        this.showMsgSet = showMsgSet;
    }

    public void setSpecialMsgList(List<GameDefineTO> specialMsgList) {
        this.specialMsgList = specialMsgList;
    }

    public void setTalkSet(String talkSet) {
        this.talkSet = talkSet;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
