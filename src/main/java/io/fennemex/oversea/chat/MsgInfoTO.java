/*
 * Parcelable message holding the full text, a background colour and a list of coloured, optionally
 * linked text segments, each segment itself Parcelable. Both classes read fields in the same order
 * writeToParcel writes them, so a field added to one side must be added to the other at the same
 * position.
 */
package io.fennemex.oversea.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MsgInfoTO implements Parcelable {
    private String fullText;
    private List<MsgSegmentTO> segments;
    private String bgColor;

    public MsgInfoTO() {
    }

    /**
     * Order must match writeToParcel: fullText, bgColor, then the segment list.
     */
    protected MsgInfoTO(Parcel in) {
        fullText = in.readString();
        bgColor = in.readString();

        // Segments are read into a new list, so an unparcelled message always has a list object
        // here, which may be empty.
        segments = new ArrayList<>();
        // MsgSegmentTO's class loader is passed so readList can rebuild the nested Parcelable
        // segments.
        in.readList(segments, MsgSegmentTO.class.getClassLoader());
    }

    public static final Creator<MsgInfoTO> CREATOR = new Creator<MsgInfoTO>() {
        @Override
        public MsgInfoTO createFromParcel(Parcel in) {
            return new MsgInfoTO(in);
        }

        @Override
        public MsgInfoTO[] newArray(int size) {
            return new MsgInfoTO[size];
        }
    };

    public String getFullText() {
        return fullText;
    }

    public List<MsgSegmentTO> getSegments() {
        return segments;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setSegments(List<MsgSegmentTO> segments) {
        this.segments = segments;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullText);
        dest.writeString(bgColor);
        dest.writeList(segments);
    }

    public static class MsgSegmentTO implements Parcelable {
        private String text;
        private String color;
        private String link;

        public MsgSegmentTO() {
        }

        /**
         * Reads text, color, link in the same order writeToParcel writes them.
         */
        protected MsgSegmentTO(Parcel in) {
            text = in.readString();
            color = in.readString();
            link = in.readString();
        }

        public static final Creator<MsgSegmentTO> CREATOR = new Creator<MsgSegmentTO>() {
            @Override
            public MsgSegmentTO createFromParcel(Parcel in) {
                return new MsgSegmentTO(in);
            }

            @Override
            public MsgSegmentTO[] newArray(int size) {
                return new MsgSegmentTO[size];
            }
        };

        public String getColor() {
            return color;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(color);
            dest.writeString(link);
        }
    }

}
