/*
 * Holds a signed-in user's account data. Gson fills it from JSON through its @SerializedName keys,
 * and it travels between Android components as a Parcelable. A Parcel is read back by position, so
 * writeToParcel and readFromParcel must keep the same order: userId, token, bindInfos,
 * planDeleteTime. The nested PlatformBindInfo follows the same rule for platform, nickName, email
 * and openId.
 */
package io.fennemex.oversea.distribute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FennemexUser implements Parcelable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("bindInfos")
    private List<PlatformBindInfo> bindInfos;
    @SerializedName("planDeleteTime")
    private long planDeleteTime;

    /**
     * Android rebuilds instances only through a public static field named CREATOR; this one goes
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FennemexUser> CREATOR = new Creator<FennemexUser>() {
        @Override
        public FennemexUser createFromParcel(Parcel source) {
            return new FennemexUser(source);
        }

        @Override
        public FennemexUser[] newArray(int size) {
            return new FennemexUser[size];
        }
    };

    /**
     * The no-argument constructor lets Gson, or a caller using the setters, build an empty user
     * and fill it.
     */
    public FennemexUser() {
    }

    /**
     * Delegates to readFromParcel, so the same public method can also refill an existing object
     * from a Parcel.
     */
    protected FennemexUser(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<PlatformBindInfo> getBindInfos() {
        return this.bindInfos;
    }

    public long getPlanDeleteTime() {
        return this.planDeleteTime;
    }

    public String getToken() {
        return this.token;
    }

    public String getUserId() {
        return this.userId;
    }

    public void readFromParcel(Parcel source) {
        this.userId = source.readString();
        this.token = source.readString();
        // This pairs with writeTypedList below: a null list is written as a length of -1 and comes
        // back as null, not as an empty list.
        this.bindInfos = source.createTypedArrayList(PlatformBindInfo.CREATOR);
        // A long with no unit shown here; it stays 0 when the JSON lacks the key.
        this.planDeleteTime = source.readLong();
    }

    public void setBindInfos(List<PlatformBindInfo> bindInfos) {
        this.bindInfos = bindInfos;
    }

    public void setPlanDeleteTime(long planDeleteTime) {
        this.planDeleteTime = planDeleteTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.token);
        dest.writeTypedList(this.bindInfos);
        dest.writeLong(this.planDeleteTime);
    }

    /**
     * One entry of bindInfos, parcelled field by field in declaration order.
     */
    public static class PlatformBindInfo implements Parcelable {
        @SerializedName("platform")
        private int platform;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("email")
        private String email;
        @SerializedName("openId")
        private String openId;

        public static final Parcelable.Creator<PlatformBindInfo> CREATOR = new Creator<PlatformBindInfo>() {
            @Override
            public PlatformBindInfo createFromParcel(Parcel source) {
                return new PlatformBindInfo(source);
            }

            @Override
            public PlatformBindInfo[] newArray(int size) {
                return new PlatformBindInfo[size];
            }
        };

        public PlatformBindInfo() {
        }

        protected PlatformBindInfo(Parcel in) {
            this.readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getEmail() {
            return this.email;
        }

        public String getNickName() {
            return this.nickName;
        }

        public String getOpenId() {
            return this.openId;
        }

        public int getPlatform() {
            return this.platform;
        }

        /**
         * The order here, an int and then three strings, must match writeToParcel; swapping two of
         * the string reads would silently exchange values, such as email and nickName, rather than
         * fail.
         */
        public void readFromParcel(Parcel source) {
            this.platform = source.readInt();
            this.nickName = source.readString();
            this.email = source.readString();
            this.openId = source.readString();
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

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.platform);
            dest.writeString(this.nickName);
            dest.writeString(this.email);
            dest.writeString(this.openId);
        }
    }
}
