/*
 * Maps an account-block reply through Gson: an int block kind, a message, the time the block lifts
 * and a support email. Plain accessors read and write the fields with no checks.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

public class AccountForbidTO {

    @SerializedName("forbidType")
    private int forbidType;
    @SerializedName("content")
    private String content;
    /**
     * A long read from the unblockTime key. Gson leaves it at 0 when the key is absent.
     */
    @SerializedName("unblockTime")
    private long unblockTime;

    @SerializedName("customerServiceEmail")
    private String customerServiceEmail;

    public String getContent() {
        return content;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public int getForbidType() {
        return forbidType;
    }

    public long getUnblockTime() {
        return unblockTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    public void setForbidType(int forbidType) {
        this.forbidType = forbidType;
    }

    public void setUnblockTime(long unblockTime) {
        this.unblockTime = unblockTime;
    }
}
