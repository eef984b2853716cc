/*
 * Wraps a text and an at-all flag so they can be passed through an Android Parcel. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package io.fennemex.oversea.chat.tos;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTextTO implements Parcelable {

    private boolean isAtAll;
    private String text;

    public SimpleTextTO(boolean isAtAll, String text) {
        this.isAtAll = isAtAll;
        this.text = text;
    }

    /**
     * Used by Android to rebuild instances; it sends each parcel to the protected constructor.
     */
    public static final Parcelable.Creator<SimpleTextTO> CREATOR = new Parcelable.Creator<SimpleTextTO>() {
        @Override
        public SimpleTextTO createFromParcel(Parcel in) {
            return new SimpleTextTO(in);
        }

        @Override
        public SimpleTextTO[] newArray(int size) {
            return new SimpleTextTO[size];
        }
    };

    /**
     * Reads the flag first and the text second, matching writeToParcel. Swapping either side alone
     * would mix up the fields.
     */
    protected SimpleTextTO(Parcel in) {
        // Any byte other than 0 counts as true, and writeToParcel only ever writes 1 or 0.
        isAtAll = in.readByte() != 0;
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    public void setAtAll(boolean atAll) {
        isAtAll = atAll;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is stored as one byte, 1 for true and 0 for false. A null text is handled by
        // Parcel.writeString.
        dest.writeByte((byte) (isAtAll ? 1 : 0));
        dest.writeString(text);
    }
}
