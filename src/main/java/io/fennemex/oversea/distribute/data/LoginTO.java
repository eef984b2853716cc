/*
 * Maps a login reply through Gson and adds toUser, which turns the reply into a FennemexUser.
 * toUser copies the uid, token and planned delete time. It picks the
 * LocalThirdBindInfoFennemexUser subclass when localThirdBindInfo is present. It converts each
 * ThirdBindInfo with a positive type into a PlatformBindInfo. toUser does not copy the customer
 * service email, pay channel list, isRegist flag or unblock time.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.history.LocalThirdBindInfoFennemexUser;

import java.util.ArrayList;
import java.util.List;

public class LoginTO {

    @SerializedName("customerServiceEmail")
    private String customerServiceEmail;

    @SerializedName("fxUid")
    private String fxUid;
    /**
     * 如果是本地绑定标识，需要登录转为其他本地登录用户
     */
    @SerializedName("localThirdBindInfo")
    private ThirdBindInfo localThirdBindInfo;

    /**
     * Key and field differ: pcList fills payChannelList.
     */
    @SerializedName("pcList")
    private List<PChannel> payChannelList;

    @SerializedName("planDeleteTime")
    private long planDeleteTime;

    /**
     * Gson reads this field by the key isRegist, while the accessors are named isRegist and
     * setRegist.
     */
    @SerializedName("isRegist")
    private boolean isRegist;

    @SerializedName("thirdBindInfoList")
    private List<ThirdBindInfo> thirdBindInfoList;

    @SerializedName("token")
    private String token;
    /**
     * The JSON key relieveTime fills unblockTime, whereas AccountForbidTO reads the key
     * unblockTime.
     */
    @SerializedName("relieveTime")
    private long unblockTime;


    /**
     * Builds a FennemexUser from a login response. A non-null localThirdBindInfo selects the
     * LocalThirdBindInfoFennemexUser subclass and stores that info on it; otherwise a plain
     * FennemexUser is created.
     */
    public static FennemexUser toUser(LoginTO to){
        FennemexUser user;
        // to must be non-null, since this first call on it would throw NullPointerException.
        ThirdBindInfo bindInfo = to.getLocalThirdBindInfo();
        if (bindInfo != null){
            user = new LocalThirdBindInfoFennemexUser();
            // The cast cannot fail because user was just created as this subclass, and it gives
            // access to setLocalThirdBindInfo.
            LocalThirdBindInfoFennemexUser bindUser = (LocalThirdBindInfoFennemexUser) user;
            bindUser.setLocalThirdBindInfo(bindInfo);
        }else {
            user = new FennemexUser();
        }

        // These three values are copied on both branches, so the subclass gets the same base data.
        user.setUserId(to.getFxUid());
        user.setToken(to.getToken());
        user.setPlanDeleteTime(to.getPlanDeleteTime());

        // When the list is null, setBindInfos is never called. An empty list instead leads to
        // setBindInfos with an empty list.
        if (to.getThirdBindInfoList() != null){
            List<FennemexUser.PlatformBindInfo> bindInfoList = new ArrayList<>();
            for (ThirdBindInfo platformInfo : to.getThirdBindInfoList()) {
                int platform = platformInfo.getType();
                // Types of 0 or below are dropped, including 0, the int default when a type key is
                // missing. For example, types [2, 0, 5] yield two entries, with platforms 2 and 5,
                // in that order.
                if (platform <= 0){
                    continue;
                }
                // Each kept entry gets a fresh PlatformBindInfo. Entries sharing the same type are
                // all kept, with no de-duplication.
                FennemexUser.PlatformBindInfo platformBindInfo = new FennemexUser.PlatformBindInfo();
                platformBindInfo.setPlatform(platform);
                platformBindInfo.setOpenId(platformInfo.getOpenId());
                platformBindInfo.setNickName(platformInfo.getNickName());
                platformBindInfo.setEmail(platformInfo.getEmail());
                bindInfoList.add(platformBindInfo);
            }

            user.setBindInfos(bindInfoList);
        }

        return user;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public String getFxUid() {
        return fxUid;
    }

    public ThirdBindInfo getLocalThirdBindInfo() {
        return localThirdBindInfo;
    }

    public List<PChannel> getPayChannelList() {
        return payChannelList;
    }

    public long getPlanDeleteTime() {
        return planDeleteTime;
    }

    public List<ThirdBindInfo> getThirdBindInfoList() {
        return thirdBindInfoList;
    }

    public String getToken() {
        return token;
    }

    public long getUnblockTime() {
        return unblockTime;
    }

    public boolean isRegist() {
        return isRegist;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    public void setFxUid(String fxUid) {
        this.fxUid = fxUid;
    }

    public void setLocalThirdBindInfo(ThirdBindInfo localThirdBindInfo) {
        this.localThirdBindInfo = localThirdBindInfo;
    }

    public void setPayChannelList(List<PChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public void setPlanDeleteTime(long planDeleteTime) {
        this.planDeleteTime = planDeleteTime;
    }

    public void setRegist(boolean regist) {
        isRegist = regist;
    }

    public void setThirdBindInfoList(List<ThirdBindInfo> thirdBindInfoList) {
        this.thirdBindInfoList = thirdBindInfoList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnblockTime(long unblockTime) {
        this.unblockTime = unblockTime;
    }

    /**
     * ThirdBindInfo serves both as the single localThirdBindInfo and as each entry of
     * thirdBindInfoList.
     */
    public static class ThirdBindInfo {
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("openId")
        private String openId;
        @SerializedName("type")
        private int type;

        @SerializedName("email")
        private String email;

        public String getEmail() {
            return email;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public int getType() {
            return type;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
