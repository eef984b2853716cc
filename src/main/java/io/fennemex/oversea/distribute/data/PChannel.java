/*
 * A bean Gson fills from the login reply, which also implements Parcelable so it can be carried in
 * a Parcel and rebuilt by the Parcel constructor through CREATOR.
 */
package io.fennemex.oversea.distribute.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pay channel of the login reply. Mode 1 pays through a local IPay plugin, mode 2 through a web page.
 */
public class PChannel implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("mode")
    private int mode;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;

    public PChannel() {
    }

    /**
     * Reads id, mode, name and icon in exactly the order that writeToParcel writes them; changing
     * one side alone shifts every later field.
     */
    protected PChannel(Parcel in) {
        id = in.readInt();
        mode = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    public static final Creator<PChannel> CREATOR = new Creator<PChannel>() {
        @Override
        public PChannel createFromParcel(Parcel in) {
            return new PChannel(in);
        }

        @Override
        public PChannel[] newArray(int size) {
            return new PChannel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mode);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * icon has no setter, so only Gson or the Parcel constructor can set it.
     */
    public String getIcon() {
        return icon;
    }
}
